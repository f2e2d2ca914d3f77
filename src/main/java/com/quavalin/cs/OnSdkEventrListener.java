/*
 * Callback type held in BasePlatformSDK.mSdkEventListener: one integer event code with its JSON
 * data.
 */
package com.quavalin.cs;

import org.json.JSONObject;

/**
 * What the SDK tells the game: 0 login (isOk, channelName, token, uid), 3 logout.
 */
public interface OnSdkEventrListener {
    void onSdkEvent(int event, JSONObject data);
}
