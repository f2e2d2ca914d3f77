package com.lorsadex.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsadex.mobile.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the Chitu server in the background and hands the answer to the main thread.
 * The server answers {"code": 1 for success, "msg": ..., "data": ...}; data is read as the given
 * type (null type, no data).
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final Gson gson = new Gson();

    public interface HttpCallBack<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public <T> void post(final String url, final Map<String, String> params, final Class<T> type,
                         final HttpCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data = null;
                String error = null;
                try {
                    JsonObject answer = JsonParser.parseString(request(url, params)).getAsJsonObject();
                    if (answer.get("code").getAsInt() != 1) {
                        error = answer.get("msg").getAsString();
                    } else if (type != null) {
                        JsonElement element = answer.get("data");
                        data = gson.fromJson(element, type);
                    }
                } catch (Exception e) {
                    LogUtil.e("request failed: " + url + " " + e);
                    error = "网络异常，请稍后重试";
                }
                final T result = data;
                final String failure = error;
                if (callBack == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        LogUtil.d("post " + url + " " + form);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
