/*
 * Declares the hooks that a host Activity forwards its events into, one method per Activity
 * callback. Each method keeps the parameter list of the matching callback, so the Activity can
 * pass its arguments straight through. onPermission is the exception: it takes the Activity itself
 * and a PermissionsUtils.IPermissionsResult instead.
 */
package com.belnemex.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnemex.mobile.utils.PermissionsUtils;

public interface ZTActivityCallback {

    /**
     * 在activity的onCreate中调用
     */
    void onCreate(Bundle bundle);

    /**
     * 在activity的onStart中调用
     */
    void onStart();

    /**
     * 在activity的onResume中调用
     */
    void onResume();

    /**
     * 在activity的onPause中调用
     */
    void onPause();

    /**
     * 在activity的onStop中调用
     */
    void onStop();

    /**
     * 在activity的onRestart中调用
     */
    void onRestart();

    /**
     * 在activity的onDestroy中调用
     */
    void onDestroy();

    /**
     * 在activity的onNewIntent中调用
     */
    void onNewIntent(Intent intent);

    /**
     * 在activity的onSaveInstanceState中调用
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 在activity的onConfigurationChanged中调用
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 在activity的onActivityResult中调用
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 在activity的onRequestPermissionsResult中调用
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 在activity的onBackPressed中调用
     */
    void onBackPressed();

    /**
     * Unlike the other methods, this one is not tied to a single Activity callback; it receives
     * the Activity and a result receiver from PermissionsUtils.
     */
    void onPermission(Activity activity, PermissionsUtils.IPermissionsResult result);

}
