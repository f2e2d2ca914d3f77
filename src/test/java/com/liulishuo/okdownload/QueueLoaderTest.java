/*
 * Exercises QueueLoader's download queue end to end. Files of random bytes are published under a
 * local CDN root, StubServer serves them, and a listener records each task's end cause, its error
 * and the latest byte count. Each test maps file names to ResItem entries that carry the expected
 * MD5, builds tasks with buildTask, starts them with loadTasks, and polls with Wait.until until
 * the listener reports isEnd. The assertions then check the final files, any leftover temp files
 * and how many body requests reached each host.
 */
package com.liulishuo.okdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.quavalin.cs.ResItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import standin.Device;
import standin.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class QueueLoaderTest {
    private static final String MAIN = "http://cdn.res-main.example/";
    private static final String BACKUP = "http://cdn.res-backup.example/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Expected entries per file name, handed to the QueueLoader constructor.
     */
    private final HashMap<String, ResItem> items = new HashMap<>();
    private final List<EndCause> causes = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private long lastProgress;
    /**
     * Holds the isEnd value from the latest taskEnd call. Every test blocks until it turns true.
     */
    private boolean ended;

    private final QueueLoader.QueueListener listener = new QueueLoader.QueueListener() {
        @Override
        public void queueProgress(long loadedBytes, int endedTask, int numTasks) {
            // Overwritten on every call, so once the queue ends it holds the last total that was
            // reported.
            lastProgress = loadedBytes;
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed, boolean isEnd) {
            causes.add(cause);
            errors.add(realCause);
            ended = isEnd;
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Device.prepare(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes size random bytes to <root>/<version>/<name> and returns their MD5 as 32 lowercase
     * hex digits. The Random is seeded with size, so equal sizes always give equal contents. The
     * %032x format pads with leading zeros: a digest whose first byte is 0x0f would otherwise
     * print as only 31 digits.
     */
    private String publish(String version, String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        // The stub.cdn.root system property picks the directory, with target/stub-cdn as the
        // fallback.
        File file = new File(System.getProperty("stub.cdn.root", "target/stub-cdn"), version + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * Counts only body requests for /v1/<name> on the main CDN. Each download counts once, however
     * many one-byte probes come before it.
     */
    private static int downloads(String name) {
        int n = 0;
        for (StubServer.Request r : StubServer.received("cdn.res-main.example", "/v1/" + name)) {
            // okdownload first asks for one byte to learn the length, then fetches the file.
            n += "bytes=0-0".equals(r.header("Range")) ? 0 : 1;
        }
        return n;
    }

    private DownloadTask task(String cdn, String name) {
        // The URL is built as <cdn>v1/<name>, so cdn must end with a slash. The target file goes
        // in the per-test temporary folder.
        return QueueLoader.buildTask(cdn + "v1/" + name, new File(folder.getRoot(), name).getPath(), name, 0);
    }

    @Test
    public void downloadsVerifiesAndRenamesEveryTask() throws Exception {
        items.put("a.bin", new ResItem("v1", 0, publish("v1", "a.bin", 40_000)));
        // The upper-case hash checks that the comparison ignores letter case.
        items.put("b.bin", new ResItem("v1", 0, publish("v1", "b.bin", 30_000).toUpperCase()));
        // Every test that gives a real hash passes true as the second argument. The pause test
        // passes false with an empty hash and still completes.
        QueueLoader loader = new QueueLoader(items, true, BACKUP);
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        tasks.add(task(MAIN, "a.bin"));
        tasks.add(task(MAIN, "b.bin"));

        loader.loadTasks(tasks, listener);
        Wait.until(() -> ended);

        assertEquals(2, causes.size());
        assertEquals(EndCause.COMPLETED, causes.get(0));
        assertEquals(EndCause.COMPLETED, causes.get(1));
        assertEquals(40_000, new File(folder.getRoot(), "a.bin").length());
        assertEquals(30_000, new File(folder.getRoot(), "b.bin").length());
        // No a.bin.temp may remain, which shows the download was renamed after the check.
        assertFalse(new File(folder.getRoot(), "a.bin.temp").exists());
        // The reported total must cover both files: 40,000 + 30,000 = 70,000 bytes.
        assertTrue(lastProgress >= 70_000);
        assertTrue(loader.isQueueEnd());
    }

    @Test
    public void wrongHashIsRetriedThenReportedAsError() throws Exception {
        publish("v1", "c.bin", 5_000);
        items.put("c.bin", new ResItem("v1", 0, "00000000000000000000000000000000"));
        int before = downloads("c.bin");
        QueueLoader loader = new QueueLoader(items, true, BACKUP);
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        tasks.add(task(MAIN, "c.bin"));

        loader.loadTasks(tasks, listener);
        Wait.until(() -> ended);

        assertEquals(EndCause.ERROR, causes.get(0));
        assertTrue(errors.get(0).getMessage().contains("hash is not match"));
        // Four body downloads of c.bin are expected: the first attempt plus the repeats made after
        // each mismatch, before the task ends with ERROR.
        assertEquals(4, downloads("c.bin") - before);
        // A file that fails the check must never appear under its final name.
        assertFalse(new File(folder.getRoot(), "c.bin").exists());
    }

    @Test
    public void unknownHostSwitchesToTheBackupCdn() throws Exception {
        items.put("d.bin", new ResItem("v1", 0, publish("v1", "d.bin", 8_000)));
        QueueLoader loader = new QueueLoader(items, true, BACKUP);
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        // No server answers this host, so the task can only complete if its URL is switched to the
        // BACKUP prefix given to the constructor. The backup host's log shows where the bytes came
        // from.
        tasks.add(task("http://cdn-missing.example/", "d.bin"));

        loader.loadTasks(tasks, listener);
        Wait.until(() -> ended);

        assertEquals(EndCause.COMPLETED, causes.get(0));
        assertEquals(8_000, new File(folder.getRoot(), "d.bin").length());
        assertFalse(StubServer.received("cdn.res-backup.example", "/v1/d.bin").isEmpty());
    }

    @Test
    public void pauseHoldsTheQueueUntilResume() throws Exception {
        items.put("e.bin", new ResItem("v1", 0, ""));
        publish("v1", "e.bin", 2_000);
        QueueLoader loader = new QueueLoader(items, false, BACKUP);
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        tasks.add(task(MAIN, "e.bin"));

        loader.loadTasks(tasks, listener);
        // pause comes straight after loadTasks. The queue must report that it is paused, and after
        // resume the task must still complete in full.
        loader.pause();
        assertTrue(loader.isPaused());
        loader.resume();
        Wait.until(() -> ended);

        assertFalse(loader.isPaused());
        assertEquals(EndCause.COMPLETED, causes.get(0));
        assertEquals(2_000, new File(folder.getRoot(), "e.bin").length());
    }
}
