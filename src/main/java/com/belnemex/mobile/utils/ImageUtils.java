/*
 * Wraps one private SharedPreferences file for the SDK's stored flags and numbers, and adds a
 * check for installed packages.
 */
package com.belnemex.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The ZT SDK's stored flags and values, and the installed-app check.
 */
public class ImageUtils {
    private static final String PREFERENCES = "belnemex_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply() returns without waiting for the write to disk.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntKeyForValue(Context context, String key) {
        // A key that was never set reads as 0.
        return preferences(context).getInt(key, 0);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package the PackageManager can find counts as installed; a not-found exception
            // is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
