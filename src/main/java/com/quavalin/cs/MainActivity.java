/*
 * onCreate wires the engine bridge to PlatformSDK in both directions: four engine calls run the
 * matching SDK methods on the UI thread, and each SDK event goes back to the game as a JSON string
 * through the "onSdkEvent" call. Only after that is the game page loaded. Every later lifecycle,
 * result, intent and configuration callback is passed on to the SDK, after the framework's own
 * handling except in onDestroy, onBackPressed and finish.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity: it starts the engine and the SDK, forwards its events to the SDK, and joins
 * the two through the engine bridge: the game's calls reach PlatformSDK, the SDK's events the game.
 */
public class MainActivity extends Activity {
    private static final String GAME_URL = "http://game.local/index.html";

    private PlatformSDK platformSDK;
    /**
     * Holds the result of the engine's initialize; it is cleared in onDestroy and exposed through
     * getIsRunGame.
     */
    private boolean isRunGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EgretNativeAndroid nativeAndroid = new EgretNativeAndroid(this);
        platformSDK = new PlatformSDK(this, savedInstanceState);
        // Set before any handler is registered, so the SDK can already reach the engine when the
        // game makes its first call.
        platformSDK.mNativeAndroid = nativeAndroid;
        // runOnUiThread moves the SDK call onto the main thread, whatever thread the engine calls
        // from.
        nativeAndroid.setExternalInterface("sdkLogin", message -> runOnUiThread(platformSDK::sdkLogin));
        nativeAndroid.setExternalInterface("sdkLogout", message -> runOnUiThread(platformSDK::sdkLogout));
        nativeAndroid.setExternalInterface("sdkPay", message -> runOnUiThread(() -> platformSDK.sdkPay(message)));
        nativeAndroid.setExternalInterface("subUserInfo",
                message -> runOnUiThread(() -> platformSDK.subUserInfo(message)));
        // putOpt omits a null value, so event 3 with no data is sent as {"event":3}, while a login
        // event also carries its data object.
        platformSDK.setSdkCompletionListener((event, data) -> {
            try {
                nativeAndroid.callExternalInterface("onSdkEvent",
                        new JSONObject().put("event", event).putOpt("data", data).toString());
            } catch (JSONException e) {
                Log.e("MainActivity", "event " + event + " not told", e);
            }
        });
        // Runs last so that every interface and the event listener exist before the game page can
        // call them.
        isRunGame = nativeAndroid.initialize(GAME_URL);
    }

    public PlatformSDK getPlatformSDK() {
        return platformSDK;
    }

    public boolean getIsRunGame() {
        return isRunGame;
    }

    @Override
    protected void onStart() {
        super.onStart();
        platformSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platformSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down and the flag cleared before the framework's own onDestroy runs.
        platformSDK.onDestroy();
        isRunGame = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        platformSDK.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the back key does not finish the activity unless the SDK's
        // handler does so itself.
        platformSDK.onBackPressed();
    }

    @Override
    public void finish() {
        // The SDK finishes first, while the activity is still running.
        platformSDK.finish();
        super.finish();
    }
}
