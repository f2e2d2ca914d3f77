/*
 * Reads the channel's agent and site ids from the manifest meta-data keys named by Constants.U_ID
 * and Constants.S_ID.
 */
package com.belnemex.mobile.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnemex.statistics.entity.Constants;

/**
 * The channel's agent and site ids, read from the app's meta-data.
 */
public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return getMetaData(context, Constants.U_ID);
    }

    public static String getSiteId(Context context) {
        return getMetaData(context, Constants.S_ID);
    }

    /** The meta-data value as text (aapt stores a number as an int), or "" when missing. */
    private static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or key gives "". An int value such as 1001 becomes "1001"
            // through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, but even if it is not found the result is
            // "".
            return "";
        }
    }
}
