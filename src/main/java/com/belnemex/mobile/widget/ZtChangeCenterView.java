/*
 * Gives widgets the game's activity from ZTSDK; it is null until initSDK has run.
 */
package com.belnemex.mobile.widget;

import android.app.Activity;

import com.belnemex.game.sdk.ZTSDK;

public class ZtChangeCenterView {

    /** The game's activity. */
    public static Activity getActivity() {
        return ZTSDK.getInstance().getContext();
    }
}
