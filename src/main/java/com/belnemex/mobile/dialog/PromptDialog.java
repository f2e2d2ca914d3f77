/*
 * Shows one agreement page in a WebView inside a non-cancellable, untitled, transparent dialog.
 * The caller passes the page address under AGREEMENT_URL in the arguments, and onCreateView reads
 * it. onActivityCreated binds the views, sets the title by whether the address contains "xy4", and
 * loads the page. onStart sizes the window from the screen, and only the close image dismisses the
 * dialog.
 */
package com.belnemex.mobile.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class PromptDialog extends DialogFragment {

    /**
     * Argument key for the page address; the arguments must be set before show, because
     * onCreateView reads them.
     */
    public static final String AGREEMENT_URL = "agreement_url";

    private TextView title_name;
    private WebView webView;
    private ImageView close;
    private String url;

    private void initView(View view) {
        webView = view.findViewById(getResources().getIdentifier("zt_web_prompt", "id", getActivity().getPackageName()));
        title_name = view.findViewById(getResources().getIdentifier("zt_tv_agreement", "id", getActivity().getPackageName()));
        // The privacy address built by PermissionsPromptDialog contains "xy4", so it gets the
        // privacy title; any other address gets the user agreement title.
        if (url.contains("xy4")) {
            title_name.setText("隐私协议");
        } else {
            title_name.setText("用户服务协议");
        }
        close = view.findViewById(getResources().getIdentifier("zt_iv_agreement_close", "id", getActivity().getPackageName()));
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(90);
        settings.setLoadWithOverviewMode(true); //设置webview布局，通过在小窗口中查看，省去左右滚动条。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        // An empty or null address leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so url is already set and getView returns the inflated root.
        initView(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        //去掉dialog的背景颜色
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //不带标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置弹窗外的其他区域不可触摸取消
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        url = getArguments().getString(AGREEMENT_URL);
        Log.d("belnemex", "url: " + url);
        // Inflated without a parent, so the dialog's size comes from setLayout in onStart rather
        // than from the layout's root parameters.
        return inflater.inflate(getResources().getIdentifier("zt_dialog_prompt", "layout", getActivity().getPackageName()), null);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both sides are derived from the shorter screen side. For example, 1920x1080 gives
            // 756x864, and 1080x1920 gives 864x756.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.7), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.7));
            }
        }
    }


}
