/*
 * Loads the developer properties from the app's assets once, when ZTSDK.initSDK builds this
 * object, and lets ZTSDK add runtime values such as SCREEN_ORIENTATION. A missing or unreadable
 * file is only logged and leaves the table empty, so every getInt then gives 0.
 */
package com.belnemex.game.sdk;

import android.content.Context;

import com.belnemex.mobile.log.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The ZT SDK's settings, read from the app's assets (zt_developer_config.properties).
 */
public class ZTSDKParams {
    static final String FILE = "zt_developer_config.properties";
    private final Properties properties = new Properties();

    ZTSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("belnemex", "no " + FILE + ": " + e);
        }
    }

    void put(String key, String value) {
        properties.setProperty(key, value);
    }

    /** The setting as a number, 0 when it is missing or not a number. */
    public int getInt(String key) {
        try {
            // The value is trimmed before parsing, so " 2 " reads as 2, while "abc" or "2.5" fail
            // to parse and give 0.
            return Integer.parseInt(properties.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
