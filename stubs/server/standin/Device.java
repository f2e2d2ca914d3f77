package standin;

import android.content.Context;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;

import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Stand-in for what the device does that Robolectric leaves out: it creates the manifest's
 * okdownload provider as Android does when the process starts, gives the file system free space,
 * and lets the platform's URL connection report an unknown host in Android's words ("Unable to
 * resolve host ...", where the JVM names only the host).
 */
public final class Device {
    private static boolean prepared;

    private Device() {
    }

    public static synchronized void prepare(Context app) {
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.liulishuo.okdownload").close();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        if (prepared) {
            return;
        }
        OkDownload.setSingletonInstance(new OkDownload.Builder(app).connectionFactory(url -> new DownloadUrlConnection(url) {
            @Override
            public DownloadConnection.Connected execute() throws IOException {
                try {
                    return super.execute();
                } catch (UnknownHostException e) {
                    throw new UnknownHostException("Unable to resolve host \"" + new URL(url).getHost()
                            + "\": No address associated with hostname");
                }
            }
        }).build());
        prepared = true;
    }
}
