/*
 * Singleton facade through which the caller drives the SDK: initialisation, login, logout, role
 * data, payment, exit and the activity lifecycle. It holds the caller's callback, the current
 * login token and a one-shot auto-login flag. chituInitSDK must run first, since it sets the
 * callback the other calls use and the activity that ChituSDK routes permission results to.
 * Network calls go through HttpUtils and ReqMsgUtil, and their results come back on the main
 * thread as callback codes. Lifecycle methods mostly log, except resume and pause, which show and
 * hide the floating view.
 */
package com.lorsadex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.connect.ChituSDKCallBack;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.ui.ChituSDKUI;
import com.lorsadex.mobile.ui.activity.login.LoginActivity;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * The Chitu SDK's calls for a caller SDK, whose callback hears every result.
 */
public class ChituPlatform {
    private static ChituPlatform instance;
    /**
     * Set only by chituInitSDK; logout, pay and exit call it without a null check, so init must
     * come first.
     */
    private ChituSDKCallBack callBack;
    /**
     * Once set, ReqMsgUtil includes its user id and token in every request; it is set from outside
     * through setLoginToken and cleared by init and logout.
     */
    private ChituToken loginToken;
    /**
     * True until the first chituLogin after each init, so auto-login is offered once per session.
     */
    private boolean autoLogin = true;

    public static ChituPlatform getInstance() {
        if (instance == null) {
            instance = new ChituPlatform();
        }
        return instance;
    }

    public ChituSDKCallBack getCallBack() {
        return callBack;
    }

    /** The current login, null when nobody is logged in. */
    public ChituToken getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(ChituToken token) {
        loginToken = token;
    }

    /**
     * Starts a session: asks the Chitu server for the game's settings, keeps them, then reports 1
     * (or 0 on failure).
     */
    public void chituInitSDK(Activity activity, Bundle savedInstanceState, final ChituSDKCallBack callBack) {
        // Init resets the session: the previous login is dropped and auto-login is offered again,
        // so a second init acts like a fresh start.
        this.callBack = callBack;
        loginToken = null;
        autoLogin = true;
        ChituSDK.getInstance().init(activity);
        final SpHelperUtil sp = SpHelperUtil.getInstance(activity);
        // LogUtil.SWITCH is set true only when the stored "swlLog" value is exactly "6"; a missing
        // key reads as "" and sets it false.
        LogUtil.SWITCH = "6".equals(sp.get("swlLog", ""));
        // The init request is signed without uid or token, since the login was cleared just above.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().init(), JsonObject.class,
                new HttpUtils.HttpCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The notice and examining values are stored before success is reported,
                        // so anything that reads them after the callback sees this session's
                        // values.
                        sp.put("notice", data.get("notice").getAsString());
                        sp.put("examining", data.get("examining").getAsString());
                        callBack.onInitResult(1);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e("init failed: " + msg);
                        // 0 is the only failure code reported here; the message goes only to the
                        // log.
                        callBack.onInitResult(0);
                    }
                });
    }

    /** Opens the login screen; the first time, it logs in the last account by itself. */
    public void chituLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Read, then cleared: the first call after init passes true, and every later call passes
        // false until the next init.
        intent.putExtra(LoginActivity.AUTO_LOGIN, autoLogin);
        autoLogin = false;
        activity.startActivity(intent);
    }

    /**
     * Clears the login locally and reports 1 at once; no request goes to the server.
     */
    public void chituLogout(Activity activity) {
        loginToken = null;
        ChituSDKUI.getInstance().hideFloatView();
        callBack.onLogoutResult(1);
    }

    public void chituSubmitExtendData(Activity activity, ChituUserExtraData data) {
        // Fire and forget: with no type and no callback, HttpUtils drops the answer, and failures
        // are only logged.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().roleData(data), null, null);
    }

    /** Places the order with the Chitu server, whose billing answers whether it was paid. */
    public void chituPay(Activity activity, ChituPayParams params) {
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().pay(params), JsonObject.class,
                new HttpUtils.HttpCallBack<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // An accepted answer maps "paid" 1 to 10 and any other value to 11, e.g.
                        // {"paid":0} reports failure; 33 is never reported from here.
                        callBack.onPayResult(data.get("paid").getAsInt() == 1 ? 10 : 11);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e("pay failed: " + msg);
                        // Network errors and server refusals both report 11.
                        callBack.onPayResult(11);
                    }
                });
    }

    public void chituExit(Activity activity) {
        callBack.onExit();
    }

    public void chituOnStart() {
        LogUtil.i("onStart");
    }

    /**
     * The floating view comes back only while a login is held; pause hides it unconditionally, so
     * each resume decides again.
     */
    public void chituOnResume() {
        if (loginToken != null) {
            ChituSDKUI.getInstance().showFloatView();
        }
    }

    public void chituOnPause() {
        ChituSDKUI.getInstance().hideFloatView();
    }

    public void chituOnStop() {
        LogUtil.i("onStop");
    }

    public void chituOnRestart() {
        LogUtil.i("onRestart");
    }

    public void chituOnDestroy() {
        LogUtil.i("onDestroy");
    }

    public void chituOnNewIntent(Intent intent) {
        LogUtil.i("onNewIntent " + intent);
    }

    public void chituOnConfigurationChanged(Configuration configuration) {
        LogUtil.i("onConfigurationChanged " + configuration.orientation);
    }

    public void chituOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult " + requestCode + " " + resultCode);
    }

    public void chituOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to ChituSDK, which passes the result on with the activity stored by init.
        ChituSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
