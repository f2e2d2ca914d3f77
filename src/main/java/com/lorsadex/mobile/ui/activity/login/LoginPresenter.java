/*
 * Drives the login screen through LoginContract.View. It validates the input, sends the login,
 * code and registration requests to the server, and stores the token on success. It also keeps a
 * most-recent-first list of up to five account and password pairs in SpHelperUtil. The view must
 * be created first, since the constructor registers the presenter with it. callBackLoginResult
 * sends whatever token the last successful login left behind.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.Map;

/**
 * The login screen's logic: checks what was typed, asks the Chitu server, keeps the accounts used
 * on this device and reports the login to Chitu's caller.
 */
public class LoginPresenter implements LoginContract.Presenter {
    /**
     * The preferences key for the saved accounts as JSON; LoginActivity also reads it to decide on
     * the automatic login.
     */
    static final String HISTORY = "history_accounts";
    private static final int MAX_HISTORY = 5;
    static final String USER_AGREEMENT_URL = "http://api.chitu-account.example/agreement/user.html";
    static final String PRIVACY_AGREEMENT_URL = "http://api.chitu-account.example/agreement/privacy.html";

    private final LoginContract.View view;
    private final Context context;
    /**
     * Starts in mode 2, account and password, until loginSwitch changes it.
     */
    private int loginSwitch = 2;
    /**
     * Set by the onSuccess of login and read by callBackLoginResult.
     */
    private ChituToken token;

    public LoginPresenter(LoginContract.View view, Context context) {
        this.view = view;
        // Keeps the application context so the presenter holds no reference to the activity.
        this.context = context.getApplicationContext();
        // Completes the two-way link; the view can call back only after this.
        view.setPresenter(this);
    }

    /**
     * Resolves a string resource by name through ResUtil.
     */
    private String text(String name) {
        return context.getString(ResUtil.getStringId(context, name));
    }

    @Override
    public void start() {
        // The title is the host app's label.
        view.showTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // The stored flag "examining" equal to "1" switches the screen into review mode and skips
        // the saved-account prefill.
        if ("1".equals(SpHelperUtil.getInstance(context).get("examining", ""))) {
            // While the game is under review only one-tap registration is offered.
            view.selectRegisterMethod(3);
            view.setLoginSwitchLimit(true);
            return;
        }
        view.selectRegisterMethod(2);
        // Entry 0 is always the most recent login, because saveHistory inserts at the front.
        HistoryAccountBean history = loadHistory();
        if (!history.items.isEmpty()) {
            view.showLastAccount(history.items.get(0).getAccount(), history.items.get(0).getPassword());
        }
    }

    @Override
    public int getLoginSwitch() {
        return loginSwitch;
    }

    @Override
    public void loginSwitch(int loginSwitch) {
        // The mode is stored before the view is told, and mode 3 at once asks the server for a new
        // account.
        this.loginSwitch = loginSwitch;
        view.showLoginSwitch(loginSwitch);
        if (loginSwitch == 3) {
            register();
        }
    }

    @Override
    public void refreshAccount() {
        register();
    }

    private void register() {
        // The response must carry "username" and "password"; they go to the view as a two-element
        // array.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().fastRegister(), JsonObject.class,
                new HttpUtils.HttpCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        view.showFastRegisterAccount(new String[]{data.get("username").getAsString(),
                                data.get("password").getAsString()});
                        if (view.screenshot()) {
                            view.showScreenShotSucc();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.showToast(msg);
                    }
                });
    }

    @Override
    public void getCode(String phone) {
        // With an empty number no request is made.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().sendCode(phone, "login"), null,
                new HttpUtils.HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        view.showCodeCountdown();
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.showToast(msg);
                    }
                });
    }

    @Override
    public void login(final String account, final String password) {
        // Checks run in this order: an empty phone in mode 1, then an empty field in any mode,
        // then the agreement unless the protocol is hidden.
        if (loginSwitch == 1 && TextUtils.isEmpty(account)) {
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            view.showToast(text(loginSwitch == 1 ? "chitu_str_please_enter_the_code" : "chitu_str_please_enter_account_and_password"));
            return;
        }
        if (!view.isHideProtocol() && !view.agreementIsChecked()) {
            view.showToast(text("chitu_str_register_agreement_tips"));
            return;
        }
        // Captured now, so unticking the box while the request runs does not change what is saved
        // later.
        final boolean agreed = view.agreementIsChecked();
        Map<String, String> params = loginSwitch == 1
                ? ReqMsgUtil.getInstance().codeLogin(account, password)
                : ReqMsgUtil.getInstance().login(account, password);
        view.showLoading();
        // The login button stays off until either callback turns it back on, which prevents a
        // second request while one is running.
        view.setLoginEnabled(false);
        HttpUtils.getInstance().post(URLConstant.BASE_URL, params, JsonObject.class, new HttpUtils.HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                view.dismissLoading();
                view.setLoginEnabled(true);
                String uid = data.get("uid").getAsString();
                // The token combines uid, token and timestamp from the response and is handed to
                // ChituPlatform before any screen reacts.
                token = new ChituToken(true, uid, data.get("token").getAsString(), data.get("timestamp").getAsString());
                ChituPlatform.getInstance().setLoginToken(token);
                // Code logins are not saved, since the password there is the one-time SMS code.
                if (loginSwitch != 1) {
                    saveHistory(account, password);
                }
                // The agreement is stored only after a successful login; this is the "1" that
                // LoginActivity checks.
                if (agreed) {
                    SpHelperUtil.getInstance(context).put("user_agreement", "1");
                }
                view.hidePopwindow();
                // A value of 1 in bind_phone or real_name tells the view to show that step.
                view.showLoginSuccess(uid, data.get("bind_phone").getAsInt() == 1, data.get("real_name").getAsInt() == 1);
            }

            @Override
            public void onFailure(String msg) {
                view.dismissLoading();
                view.setLoginEnabled(true);
                view.showToast(msg);
            }
        });
    }

    @Override
    public void callBackLoginResult() {
        ChituPlatform.getInstance().getCallBack().onLoginResult(token);
    }

    @Override
    public void getHistory() {
        // The loading state is shown and then replaced at once, since the list is read from local
        // storage.
        view.showPopLoading();
        view.showHistory(loadHistory().items);
    }

    @Override
    public void getHistoryAccount(Object item) {
        HistoryAccountBean.ItemsBean account = (HistoryAccountBean.ItemsBean) item;
        view.showHistoryAccount(account.getAccount(), account.getPassword());
    }

    @Override
    public void forgetPassword() {
        view.showForgetPop();
    }

    @Override
    public void jumpUserProtocol() {
        open(USER_AGREEMENT_URL);
    }

    @Override
    public void jumpPrivacyProtocol() {
        open(PRIVACY_AGREEMENT_URL);
    }

    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context is the application context and not an activity, so the browser must start in
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private HistoryAccountBean loadHistory() {
        // A missing key falls back to "{}", which parses to a bean whose items is null. That case
        // is swapped for a fresh HistoryAccountBean, whose items list callers rely on being empty
        // and not null.
        HistoryAccountBean history = new Gson().fromJson(
                SpHelperUtil.getInstance(context).get(HISTORY, "{}"), HistoryAccountBean.class);
        return history.items == null ? new HistoryAccountBean() : history;
    }

    /** The account goes first; an older entry of it is dropped and only the latest five are kept. */
    private void saveHistory(String account, String password) {
        HistoryAccountBean history = loadHistory();
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = history.items.size() - 1; i >= 0; i--) {
            if (history.items.get(i).getAccount().equals(account)) {
                history.items.remove(i);
            }
        }
        // Example: with [a,b,c,d,e], logging in as c gives [c,a,b,d,e]; logging in as f gives
        // [f,a,b,c,d,e], and the loop below trims it to [f,a,b,c,d].
        history.items.add(0, new HistoryAccountBean.ItemsBean(account, password));
        while (history.items.size() > MAX_HISTORY) {
            history.items.remove(history.items.size() - 1);
        }
        SpHelperUtil.getInstance(context).put(HISTORY, new Gson().toJson(history));
    }
}
