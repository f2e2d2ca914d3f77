/*
 * Holds the single Chitu endpoint that every request posts to.
 */
package com.lorsadex.mobile.constant;

public class URLConstant {
    /** The Chitu account server's one endpoint; the "act" parameter names the call. */
    public static final String BASE_URL = "http://api.chitu-account.example/sdk/api.php";
}
