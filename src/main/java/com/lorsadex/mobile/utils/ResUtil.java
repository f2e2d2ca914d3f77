/*
 * Finds resources by name and type in the host app's package, for code that cannot use generated R
 * ids.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public class ResUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    /**
     * Android's getIdentifier returns 0 when the name is not found, so a missing resource becomes
     * id 0.
     */
    private static int getIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
