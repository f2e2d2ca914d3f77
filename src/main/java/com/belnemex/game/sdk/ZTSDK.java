/*
 * Connects the game to the channel plugins and the ZT server. The expected order is onAppCreate
 * from the Application, then setScreenOrientation if wanted, then initSDK, which builds the ChiTu
 * user and pay plugins. Login verification and order creation run on new threads and return to the
 * UI thread through runOnUiThread before they touch loginToken, the plugins or the game's
 * callbacks. The verified token is the shared state: userId() reads it for uploads and orders, a
 * successful login sets it, and onLogout and initSDK clear it.
 */
package com.belnemex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.chitu.ChiTuPay;
import com.belnemex.mobile.chitu.ChiTuUser;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.UmentUtils;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;
import com.umeng.umverify.UMVerifyHelper;

/**
 * The ZT SDK's core: it starts the channel's plugins, verifies logins and creates orders on the ZT
 * server, and hands the channel's results to the game.
 */
public class ZTSDK {
    /**
     * Created on the first getInstance call; ZtAPI and every other caller reach this same object.
     */
    private static ZTSDK instance;

    private Application application;
    /**
     * Also the thread target for pay: the order result is posted back through this activity's
     * runOnUiThread.
     */
    private Activity context;
    private ZTSDKParams params;
    private String oaid = "";
    private int screenOrientation;
    /**
     * Null until initSDK runs, and every use checks for null, so calls made before initSDK do
     * nothing.
     */
    private ZTUserAdapter userPlugin;
    private ZTPay payPlugin;
    /**
     * Starts as the do-nothing adapter, so the lifecycle forwarders below never need a null check.
     */
    private ZTActivityCallback activityCallback = new ZTActivityCallbackAdapter();
    private ZtAPI.OnPayResultListener payResultListener;
    /**
     * Set only by a successful verification in onLoginResult, and cleared by initSDK and onLogout.
     */
    private ZTToken loginToken;

    public static ZTSDK getInstance() {
        if (instance == null) {
            instance = new ZTSDK();
        }
        return instance;
    }

    /** The game's activity, set at init. */
    public Activity getContext() {
        return context;
    }

    public ZTSDKParams getSDKParams() {
        return params;
    }

    public Application getApplication() {
        return application;
    }

    /** The device's OAID, "" until it is known. */
    public String getOAID() {
        return oaid;
    }

    public void onAppCreate(Application app) {
        application = app;
        // The analytics key comes from the manifest meta-data UMENG_APPKEY.
        UmentUtils.init(app, Util.getStringFromMateData(app, "UMENG_APPKEY"));
        String verifySecret = Util.getStringFromMateData(app, "UMVERIFY_SECRET");
        // One-key login is switched on only when the UMVERIFY_SECRET meta-data has text; otherwise
        // isOneKeyLoginAvailable keeps its earlier value.
        if (!TextUtils.isEmpty(verifySecret)) {
            UmentUtils.umVerifyHelper = UMVerifyHelper.getInstance(app, null);
            UmentUtils.umVerifyHelper.setAuthSDKInfo(verifySecret);
            UmentUtils.isOneKeyLoginAvailable = true;
        }
        // When MiitHelper reports the device ids, oaid takes them, so getOAID returns "" if it is
        // read before that report.
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                oaid = ids;
            }
        }).getDeviceIds(app);
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.i("belnemex", "attachBaseContext " + app.getPackageName());
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        Log.i("belnemex", "application configuration " + newConfig.orientation);
    }

    public void setActivityCallback(ZTActivityCallback callback) {
        activityCallback = callback;
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void setPayResultListener(ZtAPI.OnPayResultListener listener) {
        payResultListener = listener;
    }

    /** Keeps the game's activity, reads the settings and ids, then starts the channel's plugins. */
    public void initSDK(final Activity activity) {
        context = activity;
        // A new init drops any earlier login, so userId() gives "" until the next verified login.
        loginToken = null;
        params = new ZTSDKParams(activity);
        // Copies the value from setScreenOrientation, so that call must come before initSDK to
        // take effect; with no such call the setting is "0".
        params.put("SCREEN_ORIENTATION", String.valueOf(screenOrientation));
        // Later calls read these statics; for example, gAppId goes as text into verifyLogin,
        // createOrder and the role upload.
        ZtBaseInfo.gAppId = Util.getIntFromMateData(activity, "BELNEMEX_GAME_ID");
        ZtBaseInfo.mDeviceId = Util.getDeviceParams(activity);
        ZtBaseInfo.TT_CHANNEL = Util.getStringFromMateData(activity, Constants.TT_CHANNEL);
        // Util.activate runs on its own thread, so initSDK returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Util.activate(activity);
            }
        }).start();
        // The channel here is always the ChiTu pair of plugins.
        userPlugin = new ChiTuUser(activity);
        payPlugin = new ChiTuPay();
    }

    /** A channel result: 1 init ok, 2 init failed, 10 pay ok, 11 pay failed, 34 exit. */
    public void onResult(int code, String msg) {
        Log.i("belnemex", "onResult " + code + ": " + msg);
        ZtConnectSDK.ZtSDKCallBack callBack = ZtConnectSDK.getInstance().getCallBack();
        // A code not listed here only gets the log line above. For example, code 1 becomes
        // onInitResult(0), while code 10 goes unchanged to the pay listener.
        switch (code) {
            case 1:
                callBack.onInitResult(0);
                break;
            case 2:
                callBack.onInitResult(-1);
                break;
            case 10:
            case 11:
                // With no listener set, pay results are only logged.
                if (payResultListener != null) {
                    payResultListener.onPayResult(code);
                }
                break;
            case 34:
                callBack.onExit();
                break;
        }
    }

    /** Verifies the channel's login on the ZT server and hands the game its ZT token. */
    public void onLoginResult(final String loginData, final Activity activity) {
        // Verification runs off the UI thread, and the outcome is posted back on the given
        // activity's UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZTToken token;
                try {
                    token = SystemService.getInstance().verifyLogin(ZtBaseInfo.gAppId + "", loginData);
                } catch (Exception e) {
                    Log.e("belnemex", "login verify failed: " + e.getMessage());
                    token = new ZTToken(false, 0, null);
                }
                final ZTToken result = token;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed verification leaves any earlier loginToken in place rather than
                        // clearing it.
                        if (result.isSuc()) {
                            loginToken = result;
                        }
                        ZtConnectSDK.getInstance().getCallBack().onLoginResult(result);
                    }
                });
            }
        }).start();
    }

    public void onLogout() {
        // The token is cleared before the game is told, so userId() already gives "" if the game's
        // handler calls back into the SDK.
        loginToken = null;
        ZtConnectSDK.getInstance().getCallBack().onLogoutResult(-82);
    }

    public void login() {
        // Does nothing when initSDK has not run or the channel lacks the method; logout and exit
        // below follow the same rule.
        if (userPlugin != null && userPlugin.isSupportMethod("login")) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null && userPlugin.isSupportMethod("logout")) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null && userPlugin.isSupportMethod("exit")) {
            userPlugin.exit();
        }
    }

    /** The logged-in player's ZT user id, "" before a login. */
    private String userId() {
        // The int id becomes text; for example, user 1234 gives "1234".
        return loginToken == null ? "" : loginToken.getUserID() + "";
    }

    /** Reports the role to the ZT server and to the channel. */
    public void submitExtraData(ZTUserExtraData data) {
        // The ZT server upload is called first and the channel is told second. The role level and
        // money go to the server as the strings the game supplied.
        SystemService.getInstance().upDataToServer(data.getDataType(), ZtBaseInfo.gAppId + "",
                Constants.SDK_PLATFORM + "", data.getServerID(), data.getServerName(), userId(),
                data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getMoneyNum());
        if (userPlugin != null && userPlugin.isSupportMethod("submitExtraData")) {
            userPlugin.submitExtraData(data);
        }
    }

    /** Creates the ZT order, then lets the channel take the payment. */
    public void pay(final ZTPayParams payParams) {
        // The user id is read once, on the calling thread, so a login or logout that lands while
        // the order is being created does not change which user the order belongs to.
        final String userId = userId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String orderId;
                try {
                    orderId = SystemService.getInstance().createOrder(ZtBaseInfo.gAppId + "", userId, payParams);
                } catch (Exception e) {
                    Log.e("belnemex", "order failed: " + e.getMessage());
                    // Null marks the failure for the UI-thread step below.
                    orderId = null;
                }
                final String id = orderId;
                // Posts through the activity saved at initSDK, so pay depends on initSDK having
                // run.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (id == null) {
                            // A failed order is reported with the same code as a failed channel
                            // payment, 11, so the game's pay listener sees a single failure code.
                            onResult(11, "order failed");
                            return;
                        }
                        payParams.setOrderID(id);
                        // When the plugin lacks pay, nothing further happens and the pay listener
                        // hears nothing.
                        if (payPlugin != null && payPlugin.isSupportMethod("pay")) {
                            payPlugin.pay(payParams);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * From here down, each lifecycle call passes straight to the current activity callback, in the
     * order the game's activity makes them.
     */
    public void onCreate(Bundle bundle) {
        activityCallback.onCreate(bundle);
    }

    public void onStart() {
        activityCallback.onStart();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onStop() {
        activityCallback.onStop();
    }

    public void onRestart() {
        activityCallback.onRestart();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        activityCallback.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        activityCallback.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
