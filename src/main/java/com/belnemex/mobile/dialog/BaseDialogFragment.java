/*
 * Base class for the package's dialogs. Each subclass supplies a layout resource id and binds its
 * views, and onCreateView inflates that layout and hands the root to initView. It then makes the
 * window transparent, full-width with content height, untitled and centred. onAttach keeps the
 * activity in mContext. Subclasses have getLayoutId called from inside onCreateView, so the dialog
 * already exists when it runs and they can configure it there.
 */
package com.belnemex.mobile.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected static final float ALPHA = 1.0f;

    public Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a public field so subclasses and callers can reach the hosting activity; it
        // stays null until the fragment is attached.
        this.mContext = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View root = inflater.inflate(getLayoutId(), container);
        // Subclasses bind their views here, before any of the window settings below are applied.
        initView(root);
        //去掉dialog的背景颜色
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //宽度铺满，高度自适应
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //不带标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        DisplayMetrics dm = new DisplayMetrics();
        window.setAttributes(wl);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 获得子类的布局id
     **/
    public abstract int getLayoutId();


    /**
     * 初始化view
     */
    public abstract void initView(View root);

}
