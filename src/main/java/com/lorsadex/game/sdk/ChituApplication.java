/*
 * Application subclass that, when the process starts, passes itself to the ChituSDK singleton so
 * the application and its settings are in place before the game uses the SDK.
 */
package com.lorsadex.game.sdk;

import android.app.Application;

/**
 * The Chitu SDK's application: it hands the application to ChituSDK.
 */
public class ChituApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ChituSDK.getInstance().onAppCreate(this);
    }
}
