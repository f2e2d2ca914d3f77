/*
 * Plain update-check answer: version text, an int update flag, a download URL, and a key that also
 * has a getter.
 */
package com.belnemex.sdk.net.model;

/** The server's answer to an update check; its key is the app's private key. */
public class ZtNewAppVersionInfo {
    public String version;
    public int update;
    public String url;
    public String key;

    public String getKey() {
        return key;
    }
}
