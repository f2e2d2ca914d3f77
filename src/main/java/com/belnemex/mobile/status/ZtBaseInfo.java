/*
 * ZTSDK.initSDK sets these fields; before that, gAppId is 0 and the strings are null.
 */
package com.belnemex.mobile.status;

/**
 * The game's ids, filled when ZTSDK initialises.
 */
public class ZtBaseInfo {
    public static int gAppId;
    public static String TT_CHANNEL;
    public static String mDeviceId;
}
