/*
 * Process-wide holder for the SDK's application, settings and current activity. ChituApplication
 * fills the application and settings once through onAppCreate; init, called from
 * ChituPlatform.chituInitSDK, stores the game's activity, and permission results are routed to
 * that activity. Each getter returns null until the call that fills its value has run.
 */
package com.lorsadex.game.sdk;

import android.app.Activity;
import android.app.Application;

import com.lorsadex.mobile.utils.permission.XPermissionUtils;

/**
 * The Chitu SDK's state: the application, the game's activity and the settings.
 */
public class ChituSDK {
    private static ChituSDK instance;
    private Application application;
    private Activity context;
    private ChituSDKParams params;

    /**
     * Created on first call; every later call returns the same object.
     */
    public static ChituSDK getInstance() {
        if (instance == null) {
            instance = new ChituSDK();
        }
        return instance;
    }

    /**
     * Package-private, so only code in this package, such as ChituApplication, can set the
     * application and load the settings.
     */
    void onAppCreate(Application app) {
        application = app;
        params = new ChituSDKParams(app);
    }

    /** Keeps the game's activity; called when Chitu initialises. */
    public void init(Activity activity) {
        context = activity;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public ChituSDKParams getSDKParams() {
        return params;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the activity stored by init, which is null until init runs.
        XPermissionUtils.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
