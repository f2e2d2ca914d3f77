/*
 * Abstract holder of the hosting activity, its saved-instance Bundle and the engine bridge, with
 * one abstract method per lifecycle callback and per game request for a subclass to fill in. The
 * constructor only stores its two arguments, so mNativeAndroid is still null inside it. The bridge
 * is assigned from outside, as MainActivity does right after construction.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The game's side of a channel SDK: the game activity forwards its events here, and the game asks
 * for login, logout, pay and role data through it.
 */
public abstract class BasePlatformSDK {
    protected Activity mContext;
    /**
     * Null on a fresh start, as Activity.onCreate receives it.
     */
    protected Bundle mSavedInstanceState;
    protected String channelName;
    protected boolean isLogin;
    protected OnSdkEventrListener mSdkEventListener;
    /** The engine bridge, through which the game is told of SDK events. */
    protected EgretNativeAndroid mNativeAndroid;

    public BasePlatformSDK(Activity activityContext, Bundle savedInstanceState) {
        mContext = activityContext;
        mSavedInstanceState = savedInstanceState;
    }

    protected abstract void _sdkInit();

    public abstract void destroySDK();

    public abstract void finish();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * These protected hooks can still be called from MainActivity because it sits in the same
     * package.
     */
    protected abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    protected abstract void onPause();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    protected abstract void onRestart();

    protected abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    protected abstract void onStart();

    protected abstract void onStop();

    public abstract void sdkLogin();

    public abstract void sdkLogout();

    /**
     * productInfo arrives as the unparsed message string the game sent through the engine;
     * subUserInfo receives its jsonStr the same way.
     */
    public abstract void sdkPay(String productInfo);

    public abstract void subUserInfo(String jsonStr);
}
