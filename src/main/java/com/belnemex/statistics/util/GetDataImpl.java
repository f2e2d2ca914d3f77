/*
 * Posts a statistics form through BaseService and hands back the server's raw answer. One shared
 * instance keeps the latest application context, which it needs only to store the activation flag
 * after an accepted activation post. Failures that transformsException reports, a network error
 * included, return whatever body was read; only failures before the request, such as toForm
 * throwing, return null.
 */
package com.belnemex.statistics.util;

import android.content.Context;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.service.BaseService;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.statistics.entity.Constants;

import java.util.Map;

/**
 * Posts the statistics forms.
 */
public class GetDataImpl {
    private static GetDataImpl instance;
    private final BaseService service = new BaseService();
    private Context context;

    /**
     * A null context throws here, before the instance is returned.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        // Runs on every call, not only at creation, so the latest caller's application context
        // replaces the one held before, and no activity is kept.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Posts the form and returns the answer, or null when the server could not be reached. With
     * activate, a good answer sets the activation flag to YES.
     */
    public String activateGame(String url, Map<String, String> params, boolean activate) {
        try {
            // callHttpRequestAndResponse does not throw, so this outer catch sees only failures in
            // building the form, such as a null key.
            HttpCallResult result = service.callHttpRequestAndResponse(url, "utf-8", BaseService.toForm(params),
                    HttpUtility.HttpMethod.POST);
            try {
                service.transformsException(result);
            } catch (Exception e) {
                Log.e("statlog", "statistics refused: " + e.getMessage());
                // A refused answer, e.g. status 500 or {"error": ...}, still returns its body, and
                // the activation flag stays unset.
                return result.result;
            }
            // Reached only after transformsException passed, so only an accepted answer sets the
            // flag.
            if (activate) {
                Util.setActivateFlag(Constants.YES, context);
            }
            return result.result;
        } catch (Exception e) {
            Log.e("statlog", "statistics failed: " + e);
            return null;
        }
    }
}
