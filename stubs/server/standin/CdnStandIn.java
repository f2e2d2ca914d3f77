package standin;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the resource download CDN and its backup: both serve the files under one folder
 * (system property stub.cdn.root), by path, with byte ranges for resumed downloads.
 */
final class CdnStandIn {
    static final String MAIN = "cdn.res-main.example";
    static final String BACKUP = "cdn.res-backup.example";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private CdnStandIn() {
    }

    static void register() {
        StubServer.route(MAIN, "*", CdnStandIn::serveFile);
        StubServer.route(BACKUP, "*", CdnStandIn::serveFile);
    }

    static File root() {
        return new File(System.getProperty("stub.cdn.root", "target/stub-cdn"));
    }

    private static StubServer.Response serveFile(StubServer.Request request) throws Exception {
        File file = new File(root(), request.path);
        if (!file.isFile() || request.path.contains("..")) {
            return StubServer.Response.notFound();
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = request.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
        }
        // A range that starts past the end gives an empty 206 here, where an HTTP server answers
        // 416.
        byte[] body = new byte[(int) Math.max(0, to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        StubServer.Response response = new StubServer.Response(partial ? 206 : 200,
                "application/octet-stream", body);
        response.headers.put("Accept-Ranges", "bytes");
        if (partial) {
            response.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        return response;
    }
}
