/*
 * Passes each message to android.util.Log with the given tag. The one-argument e uses the fixed
 * tag "belnemex", the same tag the SDK passes elsewhere.
 */
package com.belnemex.mobile.log;

/**
 * The ZT SDK's log, written to the Android log.
 */
public class Log {
    private static final String TAG = "belnemex";

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
