package com.belnemex.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belnemex.mobile.base.BelnemexR;
import com.belnemex.mobile.eventbus.ZtGetEventNotify;
import com.belnemex.mobile.eventbus.event.EventBus;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.mobile.widget.ZtChangeCenterView;

import java.util.HashMap;
import java.util.Map;

public class ZtWebReActivity extends Activity {


    private String mPath;
    private WebView mWeb_Recharge;
    private RelativeLayout mRelativeLayout;
    private int mCnt;
    private final String PAY_URL = "pay_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "alipay";
    private final String BACKGROUND_UPMP = "upmp";
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAY = "alipays://";
    private boolean isBack;
    private final String CLOSE = "close";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(BelnemexR.layout.zt_web_recharge);
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        mWeb_Recharge = (WebView) findViewById(BelnemexR.id.zt_web_recharge);
        mRelativeLayout = (RelativeLayout) findViewById(BelnemexR.id.zt_web_recharge_layout);

        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        // The "bg" extra must be present: a missing one makes getStringExtra return null and
        // equals throws. Any other value keeps the transparent background.
        if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
            Log.i("bg", "enter ");
            mWeb_Recharge.setBackgroundResource(BelnemexR.drawable.zt_alipay_port);
            mWeb_Recharge.setVisibility(View.VISIBLE);
        } else if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
            mWeb_Recharge.setBackgroundResource(BelnemexR.drawable.zt_pay_upmp_port);
            mWeb_Recharge.setVisibility(View.VISIBLE);
        }
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        if (!TextUtils.isEmpty(intent.getStringExtra("referer"))) {
            String referer = intent.getStringExtra("referer");
                // On releases 4.4.3 and 4.4.4 a key with a trailing space is added as well as the
                // plain "Referer" key, so both go out.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                extraHeaders.put("Referer ", referer);
            }
            extraHeaders.put("Referer", referer);
        }
        mWeb_Recharge.loadUrl(mPath, extraHeaders);
        // The bridge name must match window.imagelistner in the script that openImage() injects.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
    }

    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        /**
         * 点击链接时关闭页面
         */
        @JavascriptInterface
        public void openImage(String src) {
            // The src argument is ignored; any call from the page closes the activity.
            finish();
        }
    }

    /**
     * 为页面第一个链接注入点击监听的 js代码
     */
    private void openImage() {
        // Binds only objs[0]. On a page with no anchors the script throws inside the page, and
        // nothing reaches the Java side.
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src);  " +
                "}" +
                "})()");
    }

    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("belnemex", "url : " + url);
            if (parseAlipayScheme(url)) {
                // finish() does not return, so the install check below still runs for this URL.
                if (isBack) {
                    finish();
                }
                // If the package is not installed, the WebView is left to handle the URL itself,
                // and isBack makes the next such URL close the screen.
                if (!ImageUtils.isAppInstalled(ZtWebReActivity.this, "com.eg.android.AlipayGphone")) {
                    isBack = true;
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Returning true stops the WebView from loading a scheme it cannot open, after the
                // URL has gone to an outside app.
                ZtWebReActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
                return true;
            } else if (url.startsWith(PAY_WX)) {
                ZtWebReActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
                return true;
            }
            Log.i("belnemex", "wx times :" + mCnt);
            return super.shouldOverrideUrlLoading(view, url);
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_ALIPAY)) {
                return true;
            }
            Log.i("pay", "return fasle ");
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时不继续加载，由默认实现取消请求
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again on every finished page before openImage injects
            // script that depends on it.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加第一个链接的点击监听js函数
            openImage();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A "weixin:" URL is also launched here, through the activity returned by
            // ZtChangeCenterView.getActivity(). This activity is not finished, and super is not
            // called.
            if (url.startsWith(PAY_WX)) {
                ZtChangeCenterView.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

        @Nullable
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only logs the URL, method and headers, then defers to the default, so requests load
            // as usual. It is only called on Lollipop and later.
            String url = request.getUrl().toString();
            String method = request.getMethod();
            Map<String, String> requestHeaders = request.getRequestHeaders();
            Log.i("belnemex", "url2 : " + url);
            Log.i("belnemex", "method : " + method);
            Log.i("belnemex", "requestHeaders : " + requestHeaders);
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("belnemex", "OnKeyDown:" + keyCode);
        // Back clears the background drawable, closes the activity and tells EventBus subscribers
        // the page was closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new ZtGetEventNotify(CLOSE));
        }
        // Returning true for every key code consumes all key presses, not only back.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Runs the same cleanup and posts the same close event as the back-key branch of
        // onKeyDown.
        super.onBackPressed();
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new ZtGetEventNotify(CLOSE));
    }

}
