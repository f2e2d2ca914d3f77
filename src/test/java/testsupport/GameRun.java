package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.lorsadex.mobile.ui.activity.login.LoginActivity;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.quavalin.cs.BasePlatformSDK;
import com.quavalin.cs.MainActivity;
import com.quavalin.cs.PlatformSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ChituStandIn;
import standin.StubServer;

/** The game started as Android starts it; the tests play the game's side of the engine bridge. */
public final class GameRun {
    public final ActivityController<MainActivity> controller;

    private GameRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
    }

    /** Launches MainActivity and waits until the SDK's init reached the game. */
    public static GameRun start() throws Exception {
        StubServer.start();
        // A new process has no toast yet; the tests share one.
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // Passing null as the target works only because toast is a static field; an instance field
        // would make set(null, ...) throw.
        toast.set(null, null);
        GameRun run = new GameRun(Robolectric.buildActivity(MainActivity.class).setup());
        // The wait ends once the two messages together appear twice under tag belnemex, so two
        // successes, two failures, or one of each all end it.
        Wait.until(() -> logged("belnemex", "init success") + logged("belnemex", "init fail") >= 2);
        return run;
    }

    public static int logged(String tag, String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only whole, exact messages count; a message with any extra text around it is not
            // counted.
            n += item.msg.equals(message) ? 1 : 0;
        }
        return n;
    }

    public MainActivity game() {
        return controller.get();
    }

    public PlatformSDK sdk() {
        return game().getPlatformSDK();
    }

    public EgretNativeAndroid bridge() throws Exception {
        Field bridge = BasePlatformSDK.class.getDeclaredField("mNativeAndroid");
        bridge.setAccessible(true);
        // The lookup goes through BasePlatformSDK because getDeclaredField does not see inherited
        // fields, so asking the runtime class of sdk() would miss the field if it is a subclass.
        return (EgretNativeAndroid) bridge.get(sdk());
    }

    /** The game calls the app through the engine bridge. */
    public void call(String name, String message) throws Exception {
        bridge().fromGame(name, message);
    }

    /** The SDK events the game was told through the bridge, as {event, data}, in order. */
    public List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String told : bridge().toGame) {
            if (told.startsWith("onSdkEvent ")) {
                // For example "onSdkEvent {...}" keeps the text after the 11-character prefix;
                // text that is not a JSON object makes the JSONObject constructor throw.
                events.add(new JSONObject(told.substring("onSdkEvent ".length())));
            }
        }
        return events;
    }

    /** The activity the last startActivity asked for, built and shown. */
    public <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each open takes the next
        // recorded start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends View> T view(View root, String id) {
        return root.findViewById(ResUtil.getId(root.getContext(), id));
    }

    public static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    /** Opens the login screen, agrees to the protocols and logs in with a phone and its SMS code. */
    public LoginActivity loginByPhone(String phone) throws Exception {
        call("sdkLogin", "");
        LoginActivity login = open(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        view(screen, "tv_login_switch").performClick();
        type(screen, "username_et", phone);
        view(screen, "getcode_btn").performClick();
        Wait.until(() -> ChituStandIn.sentCode("login", phone) != null);
        type(screen, "password_et", ChituStandIn.sentCode("login", phone));
        view(screen, "agreement_cb").performClick();
        // Counted before the tap, so the wait at the end sees only events that this login
        // produced.
        int before = events().size();
        view(screen, "login_btn").performClick();
        Wait.until(() -> login.isFinishing());
        View realName = shownWindow("chitu_real_name_et");
        if (realName != null) {
            type(realName, "chitu_real_name_et", "张三");
            type(realName, "chitu_real_id_et", "11010519491231002X");
            view(realName, "chitu_real_submit_btn").performClick();
        }
        // Returns once at least one new SDK event has reached the game after the login tap.
        Wait.until(() -> events().size() > before);
        return login;
    }

    /** The shown window (a popup, a dialog) that holds that view, or null. */
    public static View shownWindow(String id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && view(root, id) != null) {
                return root;
            }
        }
        return null;
    }
}
