package com.umeng.umverify.listener;

import android.content.Context;

/** Stand-in (one-key login service): a tap on a control of the login page. */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
