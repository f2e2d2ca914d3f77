/*
 * Plain public fields with no checks, filled in by whatever code makes the call.
 */
package com.belnemex.sdk.net;

/**
 * One call to the ZT server: the HTTP status and answer, or the exception that stopped it.
 */
public class HttpCallResult {
    public int statusCode;
    public String result;
    public Exception exception;
}
