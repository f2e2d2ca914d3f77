/*
 * Typed wrapper over one private SharedPreferences file: get chooses the getter from the runtime
 * class of its default, and put chooses the setter from the value's class. Every getInstance call
 * builds a new wrapper on the application context, and all of them read and write the same file.
 */
package com.lorsadex.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Chitu SDK's values kept on the device. A value is read as the type of its default.
 */
public class SpHelperUtil {
    private static final String FILE = "chitu_preferences";
    private final SharedPreferences preferences;

    private SpHelperUtil(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SpHelperUtil getInstance(Context context) {
        return new SpHelperUtil(context.getApplicationContext());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value;
        // A null default is not a Long, Integer or Boolean, so it falls through to getString;
        // get("k", 5L) instead returns a Long.
        if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = preferences.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other type, null included, is stored as its String.valueOf text, so 1.5f is
            // written as "1.5" and reads back only with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes the file in the background, so an
        // immediate get already sees the value.
        editor.apply();
    }
}
