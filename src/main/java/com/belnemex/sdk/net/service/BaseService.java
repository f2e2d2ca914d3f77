/*
 * Sends one HTTP request with HttpURLConnection and packs the status code, body or thrown
 * exception into an HttpCallResult instead of throwing. Callers build the body with toForm, call
 * callHttpRequestAndResponse, then pass the result to transformsException, which turns any failure
 * into a thrown Exception. The three endpoint URLs share one domain from Constants, and
 * encryptUDID gives the hashed device id.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls the ZT server. An answer is an error when the call failed, the status is not 200, or the
 * server answered a JSON object with an "error" member.
 */
public class BaseService {
    protected static final String BASE_URL = "http://" + Constants.MAIN_DOMAIN + "/api/sdk.php";
    protected static final String BASE_PAY_URL = "http://" + Constants.MAIN_DOMAIN + "/api/pay.php";
    protected static final String BASE_DATAUP_URL = "http://" + Constants.MAIN_DOMAIN + "/api/dataup.php";
    /** Sign key of a game; %s takes the game id. */
    protected static final String KEY = "SIGN_KEY_PLACEHOLDER_%s";

    /**
     * Never throws: any failure, including a timeout or a malformed URL, is stored in
     * result.exception, and fields not reached before the failure stay unset. For GET, params are
     * appended as a query string; for POST, they are written as the form body in the given
     * charset.
     */
    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params,
                                                     HttpUtility.HttpMethod method) {
        HttpCallResult result = new HttpCallResult();
        try {
            if (method == HttpUtility.HttpMethod.GET && params != null) {
                // Joins with '&' when the URL already has a query and with '?' otherwise, e.g.
                // "a.php?x=1" plus "y=2" gives "a.php?x=1&y=2".
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 s; one that expires throws and ends up in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (method == HttpUtility.HttpMethod.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                // The body must be written before getResponseCode, after which the output can no
                // longer be written; a null params posts an empty body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((params == null ? "" : params).getBytes(charset));
                }
            }
            result.statusCode = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, and getInputStream
            // would throw for them; getErrorStream can return null, which the loop treats as an
            // empty body.
            InputStream in = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // The body is decoded with the same charset that encoded the request.
            result.result = body.toString(charset);
        } catch (Exception e) {
            Log.e("belnemex", "request failed: " + url + " " + e);
            result.exception = e;
        }
        return result;
    }

    /** The values as a form body, each URL-encoded in UTF-8. */
    public static String toForm(Map<String, String> params) throws Exception {
        // Entries follow the map's own iteration order, so a TreeMap gives key order. A null value
        // becomes an empty string, e.g. {a=1, b=null} gives "a=1&b="; an empty map gives "".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first, so there is no leading or
            // trailing '&'.
            form.append(form.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    /**
     * Throws on the first failure found: a stored exception is rethrown as is, then any status
     * other than 200, then a JSON object answer carrying "error", whose text becomes the message.
     * A body that is not an object, such as plain text or an array, passes; one that starts with
     * "{" but is not valid JSON throws a JSONException.
     */
    public void transformsException(HttpCallResult result) throws Exception {
        if (result.exception != null) {
            throw result.exception;
        }
        if (result.statusCode != 200) {
            throw new Exception("server answered HTTP " + result.statusCode);
        }
        // A null body counts as empty, and trimming lets whitespace before "{" still count as an
        // object.
        String answer = result.result == null ? "" : result.result.trim();
        if (answer.startsWith("{")) {
            JSONObject json = new JSONObject(answer);
            if (json.has("error")) {
                throw new Exception(json.getString("error"));
            }
        }
    }

    /** The device id as the server takes it: its MD5. */
    public String encryptUDID() {
        // The hash is taken over String.valueOf of the device id, so the same id always gives the
        // same value.
        return Util.MD5Calc(String.valueOf(ZtBaseInfo.mDeviceId));
    }
}
