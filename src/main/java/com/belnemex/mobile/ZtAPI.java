/*
 * The game's entry point; each method forwards to the ZTSDK singleton, so the game never calls
 * ZTSDK directly. The expected order is to set the pay listener and orientation, call ztInitSDK,
 * then make login, submit and pay calls, while the ztOn calls mirror the game activity's
 * lifecycle. Results come back later through the ZtSDKCallBack given to ztInitSDK and through the
 * pay listener.
 */
package com.belnemex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.UmentUtils;
import com.belnemex.statistics.entity.Constants;

/**
 * The ZT SDK's calls for the game.
 */
public class ZtAPI {
    /**
     * Created on the first getInstance call.
     */
    private static ZtAPI instance;
    private OnIdentificationListener identificationListener;

    public static ZtAPI getInstance() {
        if (instance == null) {
            instance = new ZtAPI();
        }
        return instance;
    }

    /** Hears the result of a payment: 10 paid, any other code failed. */
    public interface OnPayResultListener {
        void onPayResult(int payCode);
    }

    /** Hears of the player's identity verification. */
    public interface OnIdentificationListener {
        void onIdentificationUpdate(int type, int isGuide);
    }

    /**
     * Stored in ZTSDK, which calls the listener with the channel's pay code, or with 11 when order
     * creation fails.
     */
    public void setPayResultListener(OnPayResultListener listener) {
        ZTSDK.getInstance().setPayResultListener(listener);
    }

    public void setOnIdentificationListener(OnIdentificationListener listener) {
        identificationListener = listener;
    }

    /**
     * Must come before ztInitSDK, which copies this value into the SDK settings.
     */
    public void ztSetScreenOrientation(int orientation) {
        ZTSDK.getInstance().setScreenOrientation(orientation);
    }

    public void ztPrintVersion() {
        Log.i("belnemex", "sdk version: " + Constants.SDK_VERSION);
    }

    public void ztInitSDK(Activity activity, ZtConnectSDK.ZtSDKCallBack callBack) {
        // The callback is stored before initSDK runs, so any init result the channel reports
        // during initialisation already has a receiver.
        ZtConnectSDK.getInstance().init(callBack);
        ZTSDK.getInstance().initSDK(activity);
    }

    /**
     * Returns at once; the outcome reaches the game through ZtSDKCallBack.onLoginResult after the
     * channel login and the server verification finish.
     */
    public void ztLogin(Activity activity) {
        ZTSDK.getInstance().login();
    }

    public void ztLogout(Activity activity) {
        ZTSDK.getInstance().logout();
    }

    /**
     * Returns at once; the order and the payment finish later and report through the pay listener.
     */
    public void ztPay(Activity activity, ZTPayParams params) {
        ZTSDK.getInstance().pay(params);
    }

    public void ztSubmitExtendData(Activity activity, ZTUserExtraData data) {
        ZTSDK.getInstance().submitExtraData(data);
    }

    public void ztExit(Activity activity) {
        ZTSDK.getInstance().exit();
    }

    public void ztOnCreate(Bundle savedInstanceState) {
        ZTSDK.getInstance().onCreate(savedInstanceState);
    }

    public void ztOnStart() {
        ZTSDK.getInstance().onStart();
    }

    /**
     * Resume here, and pause below, go to the game's activity callback and are also reported to
     * UmentUtils with the activity saved at init.
     */
    public void ztOnResume() {
        ZTSDK.getInstance().onResume();
        UmentUtils.onResume(ZTSDK.getInstance().getContext());
    }

    public void ztOnPause() {
        ZTSDK.getInstance().onPause();
        UmentUtils.onPause(ZTSDK.getInstance().getContext());
    }

    public void ztOnStop() {
        ZTSDK.getInstance().onStop();
    }

    public void ztOnRestart() {
        ZTSDK.getInstance().onRestart();
    }

    public void ztOnDestroy() {
        ZTSDK.getInstance().onDestroy();
    }

    public void ztOnNewIntent(Intent intent) {
        ZTSDK.getInstance().onNewIntent(intent);
    }

    public void ztOnSaveInstanceState(Bundle outState) {
        ZTSDK.getInstance().onSaveInstanceState(outState);
    }

    public void ztOnConfigurationChanged(Configuration newConfig) {
        ZTSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void ztOnActivityResult(int requestCode, int resultCode, Intent data) {
        ZTSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void ztOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ZTSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
