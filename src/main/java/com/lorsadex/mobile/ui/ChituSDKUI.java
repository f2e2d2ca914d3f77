/*
 * Shows one floating square label over the current game activity and hides it again. A single
 * shared instance holds the view, and showFloatView builds it again whenever the activity it
 * belongs to is no longer the current one.
 */
package com.lorsadex.mobile.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnemex.statistics.util.Util;
import com.lorsadex.game.sdk.ChituSDK;

/**
 * The small float view shown on the game's activity while a player is logged in.
 */
public class ChituSDKUI {
    /**
     * Eagerly created, so every caller shares this instance and its floatView.
     */
    private static final ChituSDKUI INSTANCE = new ChituSDKUI();
    /**
     * Stays null until the first showFloatView; it is tied to the activity it was created with.
     */
    private TextView floatView;

    public static ChituSDKUI getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when ChituSDK has no current activity.
     */
    public void showFloatView() {
        Activity activity = ChituSDK.getInstance().getContext();
        if (activity == null) {
            return;
        }
        // Builds a new view the first time, or when the current activity differs from the one the
        // old view was made with. Otherwise the existing view is only made visible again.
        if (floatView == null || floatView.getContext() != activity) {
            // The side is 44 dp converted to pixels, so the square looks the same size on any
            // screen density.
            int size = Util.DensityUtil.dip2px(activity, 44);
            floatView = new TextView(activity);
            floatView.setText("账号");
            floatView.setGravity(Gravity.CENTER);
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(Color.parseColor("#E0FF5645"));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView,
                    new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // hideFloatView uses GONE, so this line is what brings an existing view back.
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }
}
