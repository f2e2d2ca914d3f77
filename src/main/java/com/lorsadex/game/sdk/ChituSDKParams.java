/*
 * Loads key-value settings from the asset file once, at construction, and answers boolean lookups
 * from them.
 */
package com.lorsadex.game.sdk;

import android.content.Context;

import com.lorsadex.mobile.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * The Chitu SDK's settings, read from the app's assets (chitu_developer_config.properties).
 */
public class ChituSDKParams {
    private static final String FILE = "chitu_developer_config.properties";
    private final Properties properties = new Properties();

    /**
     * A missing or unreadable file is only logged; the settings stay empty, so every lookup falls
     * back to its default.
     */
    ChituSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            properties.load(in);
        } catch (Exception e) {
            LogUtil.e("no " + FILE + ": " + e);
        }
    }

    public boolean getBoolean(String key) {
        // An absent key reads as "false"; only "true", in any case and after trimming, gives true,
        // so "yes" or "1" give false.
        return Boolean.parseBoolean(properties.getProperty(key, "false").trim());
    }
}
