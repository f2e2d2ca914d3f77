/*
 * Drives the SDK's login screen through GameRun. A GameRun is a running game session: bridge calls
 * such as sdkLogin open LoginActivity, and events() collects what the game is told. Outcomes are
 * read from toasts, from views looked up by resource name, from requests logged by StubServer and
 * from the codes ChituStandIn reports as sent. A login only reaches the game after the real-name
 * window is passed, so most tests call passRealName and then expect event 0 first. LogUtil.SWITCH
 * is static, so the last test resets it.
 */
package com.lorsadex.mobile.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GameRun.type;
import static testsupport.GameRun.view;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.ChituStandIn;
import standin.StubServer;
import testsupport.GameRun;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private GameRun run;
    /**
     * The decor view of the LoginActivity currently open. It is replaced whenever a new screen
     * opens, so view() always searches the live window.
     */
    private View screen;

    /**
     * A game-side sdkLogin opens the screen. run.open returns that activity, and its decor view
     * becomes the root for later lookups.
     */
    private LoginActivity openScreen() throws Exception {
        run = GameRun.start();
        run.call("sdkLogin", "");
        LoginActivity login = run.open(LoginActivity.class);
        screen = login.getWindow().getDecorView();
        return login;
    }

    /** The text of the latest toast, ToastUtil's or a plain one. */
    private static String toast() {
        // If there is no toast, or the toast has no custom view, the text comes from ShadowToast.
        // Otherwise it comes from the chitu_toast_tip view in ToastUtil's layout.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(
                ResUtil.getId(RuntimeEnvironment.getApplication(), "chitu_toast_tip"));
        return tip.getText().toString();
    }

    /** An account the Chitu server registers, asked for through the SDK's own client. */
    private static String[] registered() throws Exception {
        // Filled by the callback from the fastRegister reply; the array lets the anonymous class
        // store the result. Waiting on the password, which is written last, makes sure both fields
        // are set.
        String[] account = new String[2];
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().fastRegister(), JsonObject.class,
                new HttpUtils.HttpCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        account[0] = data.get("username").getAsString();
                        account[1] = data.get("password").getAsString();
                    }

                    // A failure writes nothing, so the wait below never sees a password.
                    @Override
                    public void onFailure(String msg) {
                    }
                });
        Wait.until(() -> account[1] != null);
        return account;
    }

    private void clickLoginAndWaitForToast(String expected) throws Exception {
        view(screen, "login_btn").performClick();
        // Waits for this exact text, so an older toast with different text does not end the wait.
        Wait.until(() -> expected.equals(toast()));
    }

    /** The game hears of the login only once the real-name check passes. */
    private void passRealName() throws Exception {
        // The real-name form opens as a separate window and is found by its name field.
        Wait.until(() -> GameRun.shownWindow("chitu_real_name_et") != null);
        View realName = GameRun.shownWindow("chitu_real_name_et");
        type(realName, "chitu_real_name_et", "李四");
        // An ID of "123" must be refused with the wrong-name-or-ID toast, and the game must still
        // have received no event.
        type(realName, "chitu_real_id_et", "123");
        view(realName, "chitu_real_submit_btn").performClick();
        Wait.until(() -> "姓名或身份证号不正确".equals(toast()));
        assertTrue(run.events().isEmpty());
        // A full-length ID that the check accepts. Submitting it sends the login to the game and
        // closes the window.
        type(realName, "chitu_real_id_et", "110105194912310021");
        view(realName, "chitu_real_submit_btn").performClick();
        Wait.until(() -> !run.events().isEmpty());
        assertFalse(realName.isShown());
    }

    @Test
    public void accountLoginChecksFieldsAndPasswordThenReachesTheGame() throws Exception {
        String[] account = registered();
        LoginActivity login = openScreen();
        // The box starts unchecked, so this click checks it.
        view(screen, "agreement_cb").performClick();
        // With both fields empty, the screen asks for account and password.
        clickLoginAndWaitForToast("请输入账号和密码");
        type(screen, "username_et", account[0]);
        type(screen, "password_et", "wrong-pass");
        // A real account with a wrong password must end in the wrong-password toast.
        clickLoginAndWaitForToast("密码错误");
        type(screen, "password_et", account[1]);
        view(screen, "login_btn").performClick();
        // A good login closes the screen and opens the phone-binding window before the real-name
        // step.
        Wait.until(login::isFinishing);
        assertNotNull(GameRun.shownWindow("chitu_bind_phone_et"));
        passRealName();
        assertEquals(0, run.events().get(0).getInt("event"));
        // Accounts created by the server's registration get uids of 500000 or more.
        assertTrue(run.events().get(0).getJSONObject("data").getInt("uid") >= 500000);
    }

    @Test
    public void phoneModeSendsACodeWithCountdownAndLogsInWithIt() throws Exception {
        openScreen();
        // Switches to phone-code mode, where password_et holds the code.
        view(screen, "tv_login_switch").performClick();
        view(screen, "getcode_btn").performClick();
        // Checked straight away, because an empty number is refused before any request is sent.
        assertEquals("请输入手机号码", toast());
        type(screen, "username_et", "13900000001");
        view(screen, "getcode_btn").performClick();
        // Once a code is sent the button is disabled while the countdown runs.
        Wait.until(() -> !view(screen, "getcode_btn").isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two idle seconds after sending, the label must read somewhere from 50s to 59s.
        assertTrue(((Button) view(screen, "getcode_btn")).getText().toString().matches("5\\ds"));
        // Types a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(screen, "password_et", "000000".equals(ChituStandIn.sentCode("login", "13900000001")) ? "111111" : "000000");
        view(screen, "agreement_cb").performClick();
        clickLoginAndWaitForToast("验证码错误");
        // The code ChituStandIn reports as sent to this number for login.
        type(screen, "password_et", ChituStandIn.sentCode("login", "13900000001"));
        view(screen, "login_btn").performClick();
        passRealName();
        assertEquals(0, run.events().get(0).getInt("event"));
    }

    @Test
    public void oneTapRegistrationNeedsTheAgreementThenLogsInAfterTheCountdown() throws Exception {
        LoginActivity login = openScreen();
        Button register = view(screen, "register_btn");
        register.performClick();
        // Registration without the agreement is refused with a toast that names both documents.
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", toast());
        view(screen, "agreement_cb").performClick();
        register.performClick();
        EditText name = view(screen, "username_et");
        // A new name starting with "ct" shows the account arrived. The toast says the account
        // screenshot went to the gallery, and exactly one content-resolver insert shows the image
        // was stored.
        Wait.until(() -> name.getText().toString().startsWith("ct"));
        Wait.until(() -> "账号密码已截图保存到手机相册".equals(toast()));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());

        // refresh_iv asks for another account. The name changing shows that the new account
        // arrived.
        view(screen, "refresh_iv").performClick();
        String second = name.getText().toString();
        Wait.until(() -> !name.getText().toString().equals(second));
        // Editing the name stops the automatic login: after 12 idle seconds the screen is still
        // open.
        name.setText("changed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(login.isFinishing());

        // A fresh account that is left unedited lets the countdown run out, and then the screen
        // closes and login goes on.
        view(screen, "refresh_iv").performClick();
        Wait.until(() -> name.getText().toString().startsWith("ct"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Wait.until(login::isFinishing);
        passRealName();
        assertEquals(0, run.events().get(0).getInt("event"));
    }

    @Test
    public void historyFillsTheFieldsAndTheNextStartLogsInAfterTheStorageRequest() throws Exception {
        String[] account = registered();
        openScreen();
        type(screen, "username_et", account[0]);
        type(screen, "password_et", account[1]);
        view(screen, "agreement_cb").performClick();
        view(screen, "login_btn").performClick();
        passRealName();
        // Logging out and in again reopens the screen, which must be prefilled with the saved
        // account.
        run.call("sdkLogout", "");
        run.call("sdkLogin", "");
        screen = run.open(LoginActivity.class).getWindow().getDecorView();
        assertEquals(account[0], ((EditText) view(screen, "username_et")).getText().toString());
        // Clears the name so that the history pick can fill it again.
        type(screen, "username_et", "");
        view(screen, "history_iv").performClick();
        // The history list sits in the latest popup window, not in the activity's view tree.
        ListView list = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "chitu_history_lv");
        shadowOf(list).performItemClick(0);
        // Choosing the first entry also fills its password.
        assertEquals(account[1], ((EditText) view(screen, "password_et")).getText().toString());

        // A second GameRun stands for the next app start. With an account saved, opening the
        // screen first asks for storage permission.
        GameRun next = GameRun.start();
        next.call("sdkLogin", "");
        LoginActivity auto = next.open(LoginActivity.class);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(auto).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request as denied (-1). Login must still go ahead, and the game must hear
        // event 0.
        auto.onRequestPermissionsResult(3, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1});
        Wait.until(() -> !next.events().isEmpty());
        assertEquals(0, next.events().get(0).getInt("event"));
        // sdcard_record_time must have been written with a value other than its default of 0.
        assertNotEquals(0L, (long) com.lorsadex.mobile.utils.sp.SpHelperUtil.getInstance(auto).get("sdcard_record_time", 0L));
    }

    @Test
    public void forgetDialogResetsThePassword() throws Exception {
        run = GameRun.start();
        // The phone login creates the account whose password is reset below.
        run.loginByPhone("13900000002");
        run.call("sdkLogout", "");
        run.call("sdkLogin", "");
        screen = run.open(LoginActivity.class).getWindow().getDecorView();
        view(screen, "forget_tv").performClick();
        // Idles the main looper so the dialog finishes opening. While the dialog shows, the login
        // content is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(screen, "content_rl").getVisibility());
        View dialog = GameRun.shownWindow("chitu_forget_phone_et");
        type(dialog, "chitu_forget_phone_et", "13900000002");
        view(dialog, "chitu_forget_getcode_btn").performClick();
        // The reset code arrives asynchronously, so the test waits until one is recorded for this
        // number.
        Wait.until(() -> ChituStandIn.sentCode("reset", "13900000002") != null);
        type(dialog, "chitu_forget_code_et", ChituStandIn.sentCode("reset", "13900000002"));
        type(dialog, "chitu_forget_password_et", "newpass1");
        view(dialog, "chitu_forget_submit_btn").performClick();
        // After the reset toast, the login content must be visible again.
        Wait.until(() -> "密码已重置，请重新登录".equals(toast()));
        assertEquals(View.VISIBLE, view(screen, "content_rl").getVisibility());
        int before = run.events().size();
        type(screen, "username_et", "13900000002");
        type(screen, "password_et", "newpass1");
        // There is no click on the box here, because it must already be checked when the screen
        // reopens.
        assertTrue(((CheckBox) view(screen, "agreement_cb")).isChecked());
        view(screen, "login_btn").performClick();
        // Any new event shows the new password logged in. Comparing against before keeps the check
        // relative to earlier events.
        Wait.until(() -> run.events().size() > before);
    }

    @Test
    public void linksCheckboxEyeModesAndTheLogSwitch() throws Exception {
        openScreen();
        view(screen, "agreement_cb").performClick();
        // Checking the box must be reported to the account API as act=behavior with value=1, and
        // that must be the latest request.
        Wait.until(() -> {
            List<StubServer.Request> sent = StubServer.received("api.chitu-account.example", "/sdk/api.php");
            StubServer.Request last = sent.get(sent.size() - 1);
            return "behavior".equals(last.param("act")) && "1".equals(last.param("value"));
        });
        TextView agreement = view(screen, "agreement_tv");
        // The agreement text holds two clickable spans. The first opens the user agreement and the
        // second the privacy policy, each through its URL.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPresenter.USER_AGREEMENT_URL, user.getDataString());
        links[1].onClick(agreement);
        assertEquals(LoginPresenter.PRIVACY_AGREEMENT_URL,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        EditText password = view(screen, "password_et");
        // The eye icon switches between a visible password (145, the text class with the
        // visible-password variation) and a hidden one (129, the text class with the password
        // variation).
        view(screen, "check_password_iv").performClick();
        assertEquals(145, password.getInputType());
        view(screen, "check_password_iv").performClick();
        assertEquals(129, password.getInputType());

        // Phone mode shows the code button. Closing phone mode returns to account mode, where
        // forget_tv shows and the code button is gone.
        view(screen, "login_switch_phone").performClick();
        assertEquals(View.VISIBLE, view(screen, "getcode_btn").getVisibility());
        view(screen, "login_phone_close_iv").performClick();
        assertEquals(View.VISIBLE, view(screen, "forget_tv").getVisibility());
        assertEquals(View.GONE, view(screen, "getcode_btn").getVisibility());

        // Five taps on the app name turn logging on. A fresh GameRun must then turn it on again by
        // itself. The switch is cleared after each check and at the end, so other tests start with
        // it off.
        LogUtil.SWITCH = false;
        for (int i = 0; i < 5; i++) {
            view(screen, "app_name_tv").performClick();
        }
        assertTrue(LogUtil.SWITCH);
        LogUtil.SWITCH = false;
        GameRun.start();
        assertTrue(LogUtil.SWITCH);
        LogUtil.SWITCH = false;
    }
}
