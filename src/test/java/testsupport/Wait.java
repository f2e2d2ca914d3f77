/*
 * until polls the condition every 10 ms, idling the main looper before each sleep. It fails with
 * an AssertionError after 20 seconds (20,000,000,000 ns).
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, while background threads do their work. */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs main-looper work that was queued while the condition turned true,
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
