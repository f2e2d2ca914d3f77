/*
 * Runs each request on a new background thread, parses the JSON envelope there, and delivers the
 * decoded data or an error message to the main thread through a Handler. request does the blocking
 * work with BaseService, so any transport, status or "error" failure becomes an exception, which
 * post turns into one fixed user message. The callback is optional; without it the answer is read
 * and dropped.
 */
package com.lorsadex.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.service.BaseService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsadex.mobile.utils.LogUtil;

import java.util.Map;

/**
 * Posts a form to the Chitu server in the background and hands the answer to the main thread.
 * The server answers {"code": 1 for success, "msg": ..., "data": ...}; data is read as the given
 * type (null type, no data).
 */
public class HttpUtils {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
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
        // Created on the calling thread but bound to the main looper, so callbacks run on the main
        // thread whichever thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        // One new thread per request, with no pool or queue, so posts made together run in
        // parallel and their callbacks arrive in the order the requests finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data = null;
                String error = null;
                try {
                    JsonObject answer = JsonParser.parseString(request(url, params)).getAsJsonObject();
                    // A code other than 1 is a refusal whose msg becomes the failure text, e.g.
                    // {"code":0,"msg":"x"} calls onFailure("x"); a missing code or msg throws and
                    // falls to the catch.
                    if (answer.get("code").getAsInt() != 1) {
                        error = answer.get("msg").getAsString();
                    } else if (type != null) {
                        JsonElement element = answer.get("data");
                        data = gson.fromJson(element, type);
                    }
                } catch (Exception e) {
                    LogUtil.e("request failed: " + url + " " + e);
                    // Every exception, whether from the network, parsing or a missing member,
                    // gives the same fixed message; the detail goes only to the log.
                    error = "网络异常，请稍后重试";
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final T result = data;
                final String failure = error;
                // Checked after the work, so the request is still sent and failures still logged
                // when there is no callback.
                if (callBack == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the absence of an error, not by the data, so code
                        // 1 with null data still calls onSuccess.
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
        LogUtil.d("post " + url + " " + params);
        BaseService service = new BaseService();
        HttpCallResult result = service.callHttpRequestAndResponse(url, "UTF-8", BaseService.toForm(params),
                HttpUtility.HttpMethod.POST);
        // Throws for a network error, a status other than 200 or an answer object with "error", so
        // post parses only bodies that passed these checks.
        service.transformsException(result);
        return result.result;
    }
}
