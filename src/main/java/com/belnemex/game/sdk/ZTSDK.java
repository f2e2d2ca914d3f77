package com.belnemex.game.sdk;

import android.app.Activity;

/**
 * The ZT SDK's core.
 */
public class ZTSDK {
    private static ZTSDK instance;

    private Activity context;
    private String oaid = "";

    public static ZTSDK getInstance() {
        if (instance == null) {
            instance = new ZTSDK();
        }
        return instance;
    }

    /** The game's activity, set at init. */
    public Activity getContext() {
        return context;
    }

    /** The device's OAID, "" until it is known. */
    public String getOAID() {
        return oaid;
    }
}
