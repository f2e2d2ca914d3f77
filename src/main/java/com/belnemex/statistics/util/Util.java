/*
 * Collects device, network and manifest details and sends activation and payment statistics as
 * parameter maps through GetDataImpl.activateGame. Activation reads a per-app flag from the
 * activate_xml preferences, writes "no" on first run, and posts only when the flag was missing, or
 * is "no" while the network is up. Payment posts carry an MD5 token built by MD5Calc from the
 * time, Constants.KEY and the game id. The remaining helpers cover screen size, dp/px conversion,
 * foreground process lookup, device id strings and two click debouncers whose timestamps live in
 * static fields shared by every caller.
 */
package com.belnemex.statistics.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.UmentUtils;
import com.belnemex.statistics.entity.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    private static final String TAG = "Util";
    /**
     * Time of the previous isdoubleclick call in ms, 0 until the first call.
     */
    private static long firsttime = 0L;
    //防止快速点击（双击）,mIntervalTime定义多长时间算双击,单位ms
    private static long mLastClickTime = 0L;
    /**
     * Window for isFastDoubleClick, measured from the last accepted click.
     */
    private static final long mIntervalTime = 1500L;//毫秒

    /**
     * Hashes the UTF-8 bytes of s with MD5 and returns 32 lower-case hex digits, or null if the
     * encoding or algorithm is unavailable.
     */
    public static final String MD5Calc(String s) {
        try {
            byte[] strTemp = s.getBytes("utf-8");
            MessageDigest mTemp = MessageDigest.getInstance("MD5");
            mTemp.update(strTemp);
            byte[] btInput = mTemp.digest();

            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < btInput.length; i++) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example byte
                // -16 becomes 240 and prints as f0.
                int tmp = btInput[i];
                if (tmp < 0) {
                    tmp += 256;
                }
                // Pads values below 16 so every byte yields exactly two hex digits, e.g. 10
                // becomes 0a rather than a.
                if (tmp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(tmp));
            }
            mTemp.reset();
            return sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 屏幕宽高
     */
    public static class GetScreenParams {

        /**
         * Both getters ask WindowManager for the default display on each call; nothing is cached.
         */
        public static int getWidth(Context context) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int mWidth = display.getWidth();
            return mWidth;
        }

        public static int getHeight(Context context) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int mHeight = display.getHeight();
            return mHeight;
        }
    }

    /**
     * 检测网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; a network still connecting
        // also counts as connected here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 设置轮询激活标记
     */
    public static void setActivateFlag(String flag, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the flag is stored before the caller goes on to read or
        // send.
        editor.putString(Constants.FLAG + ZtBaseInfo.gAppId, flag);
        editor.commit();
    }

    /**
     * 统计sdk 激活
     */
    public static void activate(Context context) {
        String sid = CommonFunctionUtils.getSiteId(context);
        String uid = CommonFunctionUtils.getAgentId(context);
        // A missing meta-data entry gives 0, which the checks below only log.
        String gid = getIntFromMateData(context, "BELNEMEX_GAME_ID") + "";
        String url = "https://" + Constants.MSDK_DOMAIN + "/tongji.php";
        Log.i("statlog", "s_id:" + sid + "   u_id:" + uid + "   gameId:" + gid + "   url:" + url + "      包名:" + context.getPackageName());
        // These checks only log; the request is still built and sent when an id is empty or 0.
        if (gid == null || "0".equals(gid)||"".equals(gid)) {
            Log.i("statlog", "不存在gid");
        }
        if (sid == null || "0".equals(sid)||"".equals(sid)) {
            Log.i("statlog", "不存在sid");
        }
        if (uid == null || "0".equals(uid)||"".equals(uid)) {
            Log.i("statlog", "不存在uid");
        }

        // Fixed fields: step is 3 and adagent is 2, while aid, rand and type are sent empty.
        Map<String, String> param = new HashMap<String, String>();
            param.put("ref", context.getPackageName());
            param.put("uid", uid);
            param.put("gid", gid);
            param.put("aid", "");
            param.put("sid", sid);
            param.put("tt_channel",ZtBaseInfo.TT_CHANNEL);
            param.put("rand", "");
            param.put("type", "");
            param.put("step", "3");
            param.put("adagent", "2");

        param.put("oaid", ZTSDK.getInstance().getOAID());
        param.put("cplaceid", ZtBaseInfo.mDeviceId);
        param.put("model",Build.MODEL);
        android.util.Log.i("belnemex", "u_id   --- " + uid +"   s_id   --- " + sid);


        SharedPreferences preferences = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        // The literal NULL stands for a flag never stored for this app id.
        String flag = preferences.getString(Constants.FLAG + ZtBaseInfo.gAppId, "NULL");
        // First run stores no before sending, so every later call goes through the no branch and
        // needs a connected network.
        if ("NULL".equals(flag)) {
            Util.setActivateFlag(Constants.NO, context);
        }
        // First run always posts, even offline; a stored no posts only while connected; any other
        // stored value skips the request, e.g. a flag of yes returns without sending.
        if ("NULL".equals(flag) || (Constants.NO.equals(flag) && Util.isNetworkConnected(context))) {
                    GetDataImpl.getInstance(context).activateGame(url, param, true);
                    // The start event is recorded only when the activation request was sent.
                    UmentUtils.upload1StartEvent(context,"official");
        }
    }
        /**
         * Same flow and the same stored flag as activate, but it posts to a fixed backup endpoint,
         * sends no oaid field and records no start event.
         */
        public static void activateRetry(Context context) {
        String sid = CommonFunctionUtils.getSiteId(context);
        String uid = CommonFunctionUtils.getAgentId(context);
        String gid = getIntFromMateData(context, "BELNEMEX_GAME_ID") + "";
        Log.i("statlog", "s_id:" + sid + "   u_id:" + uid + "   gameId:" + gid + "   url:https://stats-backup.example/tongji.php" + "      包名:" + context.getPackageName());
        if (gid == null || "0".equals(gid)||"".equals(gid)) {
            Log.i("statlog", "不存在gid");
        }
        if (sid == null || "0".equals(sid)||"".equals(sid)) {
            Log.i("statlog", "不存在sid");
        }
        if (uid == null || "0".equals(uid)||"".equals(uid)) {
            Log.i("statlog", "不存在uid");
        }

        Map<String, String> param = new HashMap<String, String>();
            param.put("ref", context.getPackageName());
            param.put("uid", uid);
            param.put("gid", gid);
            param.put("aid", "");
            param.put("sid", sid);
            param.put("tt_channel",ZtBaseInfo.TT_CHANNEL);
            param.put("rand", "");
            param.put("type", "");
            param.put("step", "3");
            param.put("adagent", "2");

        param.put("cplaceid", ZtBaseInfo.mDeviceId);
        param.put("model",Build.MODEL);
        android.util.Log.i("belnemex", "u_id   --- " + uid +"   s_id   --- " + sid);


        SharedPreferences preferences = context.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
        String flag = preferences.getString(Constants.FLAG + ZtBaseInfo.gAppId, "NULL");
        if ("NULL".equals(flag)) {
            Util.setActivateFlag(Constants.NO, context);
        }
        if ("NULL".equals(flag) || (Constants.NO.equals(flag) && Util.isNetworkConnected(context))) {
                    GetDataImpl.getInstance(context).activateGame("https://stats-backup.example/tongji.php", param, true);
        }
    }

    /**
     * 统计sdk 支付
     *  @param money 金额
     * @param serverId 	区服ID

     * @param data 		游戏透传参数
     * @param orderId
     */
    public static void statisticsPay(Context context, final String money, final String orderId, final String serverId, final String data) {
        // Posts a payment record to MAIN_DOMAIN whatever the activation flag or network state,
        // then logs the returned string.
        String sid = CommonFunctionUtils.getSiteId(context);
        String uid = CommonFunctionUtils.getAgentId(context);
        String gid = getIntFromMateData(context, "BELNEMEX_GAME_ID") + "";
        String url = "https://"+Constants.MAIN_DOMAIN;
        // Unix time in whole seconds; the same string is sent as time and fed into the token.
        String timeStamp  =  (System.currentTimeMillis()/1000)+"";

        if (gid == null || "0".equals(gid)||"".equals(gid)) {
            Log.i("statlog", "不存在gid");
        }
        if (sid == null || "0".equals(sid)||"".equals(sid)) {
            Log.i("statlog", "不存在sid");
        }
        if (uid == null || "0".equals(uid)||"".equals(uid)) {
            Log.i("statlog", "不存在uid");
        }
        Map<String, String> param = new HashMap<String, String>();

        param.put("os", "2");
        param.put("orderid", orderId);
        param.put("device_id", ZtBaseInfo.mDeviceId);
        param.put("money", money+"");
        param.put("game_id", gid);
        param.put("server_id", serverId);
        param.put("agent_id", uid);
        param.put("site_id", sid);
        param.put("data", data);
        param.put("time", timeStamp);
        // Example: time 100 and gid 12 hash the string 100, then KEY, then 12, joined with no
        // separators.
        String tokenVlue = MD5Calc(timeStamp + Constants.KEY + gid);
        //token 唯一凭证	md5(time+KEY+game_id)
        param.put("token", tokenVlue);
        String json = GetDataImpl.getInstance(context).activateGame(url, param, false);
        Log.i("statlog", "s-json:"+ json);
    }

    /**
     * 读取 meta-data 中的整数值
     */
    public static int getIntFromMateData(Context context, String key) {
        // Stays 0 when the package lookup fails, there is no meta-data bundle or the key is
        // absent; Bundle.getInt also gives 0 when the value is stored as a string.
        int channelID = 0;
        // 读Manifest AndroidManifest
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                channelID = bundle.getInt(key);
            }
        } catch (Exception e) {
        }
        return channelID;
    }

    /**
     * 读取 meta-data 中的字符串值，并与外部存储中的同名文件同步
     */
    public static String getStringFromMateData(Context context, String key) {
        // Stays null when the lookup fails and no file exists.
        String channelID = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                channelID = bundle.getString(key);
            }
        } catch (Exception e) {
        }
        // The file sits at the external storage root, named after the key, so each key maps to one
        // file.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/" + key;
        // An empty or 0 manifest value falls back to the file's contents; a usable value
        // overwrites the file, so the stored copy tracks the latest non-empty manifest value.
        if (TextUtils.isEmpty(channelID) || "0".equals(channelID)) {
            File fles = new File(path);
            if (fles.exists()) {
                try {
                    InputStream is = new FileInputStream(fles);
                    // Reads the file in one call sized by available() and decodes it as UTF-8; a
                    // failure leaves channelID unchanged.
                    byte[] size = new byte[is.available()];
                    is.read(size);
                    is.close();
                    channelID = new String(size, "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try (FileOutputStream fos = new FileOutputStream(path)) {
                // Write errors are only printed; the manifest value is returned either way.
                fos.write(channelID.getBytes());
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelID;
    }

    /**
     * 得到现在活动的进程名字
     *
     * @param context
     * @return
     */
    public static String getApkPkg(Context context) {
        // Returns the name of the first foreground process whose processState field equals 2, or
        // the literal pkgName when none matches or context is null.
        if (context != null) {
            RunningAppProcessInfo curProcess = null;
            Field fld_procState = null;
            try {
                // Looked up by reflection once, before the loop, and reused for every process.
                fld_procState = RunningAppProcessInfo.class
                        .getDeclaredField("processState");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = activityManager
                    .getRunningAppProcesses();
            for (RunningAppProcessInfo info : procList) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        // If the read fails, state stays null and this process is skipped.
                        state = fld_procState.getInt(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (state != null && state.intValue() == 2) {
                        curProcess = info;
                        break;
                    }
                }
            }
            return curProcess == null ? "pkgName" : curProcess.processName;
        }
        return "pkgName";

    }

    /**
     * 获取拼接的设备参数
     *
     * @param context
     * @return 格式：android_id-device_id; 无 READ_PHONE_STATE 权限时 device_id 为null
     */
    public static String getDeviceParams(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuilder builder = new StringBuilder();

        // StringBuilder appends a null id as the text null.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        builder.append(androidId);
        builder.append("-");

        // Without READ_PHONE_STATE the second part is the literal null, giving a result such as
        // abc-null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            builder.append("null");
        } else {
            builder.append(getIMEIDeviceId(context));
        }
        android.util.Log.e("belnemex","getDeviceParams : " + builder.toString());
        return builder.toString();
    }

    /**
     * 获取 IMEI 号
     */
    private static String getIMEIDeviceId(Context context) {
        String deviceId = "";
        // From API 29 on, the id is always the literal null and TelephonyManager is never queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //Android 10 及以上不读取 IMEI
            deviceId = "null";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Runtime permission checks exist only from API 23; on older releases the permission
            // is granted at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return "null";
                }
            }
            assert tm != null;
            // getImei exists only from API 26, so older releases fall back to getDeviceId.
            deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        }

        Log.d("deviceId", deviceId);
        return deviceId;
    }

    /**
     * 防快速双击
     *
     * @return
     */
    public static boolean isdoubleclick(int time) {
        // The first call only records the time and returns false. Every later call compares with
        // the previous call, whether or not that one counted, and returns true when the gap is at
        // most time seconds; e.g. time 2 with calls 1500 ms apart returns true.
        if (firsttime == 0L) {
            firsttime = new Date().getTime();
        } else {
            long secondtime = new Date().getTime();
            long timelength = secondtime - firsttime;
            Log.i("belnemex", "两次单击间隔时间：" + (secondtime - firsttime));
            firsttime = secondtime;
            if (timelength <= time * 1000) {
                Log.i("belnemex", "两次单击间隔时间少于" + time + "秒：");
                return true;
            }
        }

        return false;
    }


    public static class DensityUtil {

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public static int dip2px(Context context, float dpValue) {
            // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
            // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Example: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
            return (int) (pxValue / scale + 0.5f);
        }
    }

    /**
     * Unlike isdoubleclick, the timestamp moves only on accepted clicks, so taps at 1000 and 1400
     * ms after an accepted one both return true, then one at 1600 ms returns false. The context
     * argument is not used.
     */
    public static boolean isFastDoubleClick(Context applicationContext) {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime >= mIntervalTime) {
            flag = false;
            mLastClickTime = currentTime;
        } else {
            flag = true;
        }
        return flag;
    }
}
