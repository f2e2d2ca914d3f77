/*
 * Logs under one tag, and only while the public switch is on.
 */
package com.lorsadex.mobile.utils;

import android.util.Log;

/**
 * The SDK's log. Nothing is written while SWITCH is off.
 */
public class LogUtil {
    private static final String TAG = "chitu";

    /**
     * Public and changeable, so other code can turn logging on; it is false until it does.
     */
    public static boolean SWITCH = false;

    public static void i(String msg) {
        if (SWITCH) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (SWITCH) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (SWITCH) {
            Log.e(TAG, msg);
        }
    }
}
