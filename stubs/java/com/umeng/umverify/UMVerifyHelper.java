package com.umeng.umverify;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the one-key phone login service (a sign-in service, not rebuilt). It shows no page:
 * getLoginToken reports, from a worker thread, the page shown (600001) and then a token of its own
 * making for the device's phone number (600000). The device can use it when the app gave its
 * secret and the SIM card is ready.
 */
public class UMVerifyHelper {
    private final Context context;
    private String secret;
    private UMTokenResultListener listener;
    private UMAuthUIConfig config;
    private UMAuthUIControlClickListener clickListener;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        // A new helper on every call, where the real getInstance keeps one shared instance.
        return new UMVerifyHelper(context, listener);
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public boolean checkEnvAvailable() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return secret != null && !secret.isEmpty() && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        this.config = config;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both arguments are ignored here; the real call gives up after timeout milliseconds.
     */
    public void getLoginToken(Context context, int timeout) {
        final UMTokenResultListener target = listener;
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        final String number = String.valueOf(tm.getLine1Number());
        new Thread(() -> {
            Log.i("UMVerifyHelper", "page " + config.options.get("logBtnText"));
            target.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"page shown\"}");
            String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                    + "." + UUID.randomUUID();
            target.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + token + "\"}");
        }, "umverify").start();
    }

    public void quitLoginPage() {
        Log.i("UMVerifyHelper", "page closed");
    }

    /**
     * Does nothing, where the real helper hides the loading indicator of its login page.
     */
    public void hideLoginLoading() {
    }
}
