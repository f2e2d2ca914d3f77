package standin;

import android.app.Application;

import com.quavalin.cs.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Stand-in for the host's part of the start: Android, here Robolectric, creates the application
 * named in the manifest and launches MainActivity, with the stand-in server up. It prints what
 * the game is told, then stops. Run it with the README's start command.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            StubServer.start();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // Unlike a real launch, setup() runs onCreate through onResume at once on this thread,
            // and later main-looper work runs only when the loop below idles the looper.
            Robolectric.buildActivity(MainActivity.class).setup();
            long end = System.currentTimeMillis() + 20000;
            String told = null;
            while (told == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                int success = 0;
                int fail = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("belnemex")) {
                    success += "init success".equals(item.msg) ? 1 : 0;
                    fail += "init fail".equals(item.msg) ? 1 : 0;
                }
                told = success == 2 ? "init success (onInitResult 0)" : fail == 2 ? "init fail" : null;
            }
            System.out.println("game told: " + (told == null ? "nothing yet" : told));
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNativeAndroid")) {
                System.out.println("engine: " + item.msg);
            }
        }
    }
}
