package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's set-up (not served by any registry): only the members the app
 * calls; it logs the app key and channel it is given.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Sets nothing up and ignores pushSecret, unlike the real init.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appkey + " " + channel + " " + deviceType);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i("UMConfigure", "processEvent " + enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("UMConfigure", "logEnabled " + enabled);
    }
}
