/*
 * Lists the two HTTP methods, GET and POST, that requests use.
 */
package com.belnemex.sdk.net;

public class HttpUtility {

    public enum HttpMethod {
        GET, POST
    }
}
