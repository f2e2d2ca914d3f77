package com.umeng.umverify.listener;

/** Stand-in (one-key login service): the answers of a token request, as JSON text. */
public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
