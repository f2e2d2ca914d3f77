/*
 * Gives every ZTActivityCallback event an empty body, so a subclass overrides only the events it
 * needs. ZTSDK starts with an instance of this as its activity callback, so its lifecycle
 * forwarders always have a target, even before the game calls setActivityCallback.
 */
package com.belnemex.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnemex.mobile.utils.PermissionsUtils;

/**
 * A ZTActivityCallback that ignores every event; override the ones to handle.
 */
public class ZTActivityCallbackAdapter implements ZTActivityCallback {

    /**
     * Receives whatever Bundle ZTSDK.onCreate is given, which Android passes as null on a first
     * launch.
     */
    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPermission(Activity activity, PermissionsUtils.IPermissionsResult result) {
    }
}
