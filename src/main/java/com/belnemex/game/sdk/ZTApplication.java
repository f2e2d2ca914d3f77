/*
 * Application subclass that connects a ChituApplication-based app to ZTSDK. On attach it installs
 * MultiDex before passing the base context to ZTSDK. On create it notifies ZTSDK and registers an
 * activity callback adapter. That adapter logs each Activity event, relays most of them to the
 * ChituPlatform singleton, and keeps the onCreate bundle in a static field. Application-level
 * configuration changes also go to ZTSDK, and getProcessName looks up the name of the current
 * process.
 */
package com.belnemex.game.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lorsadex.game.sdk.ChituApplication;
import com.lorsadex.mobile.ChituPlatform;

public class ZTApplication extends ChituApplication{

    /**
     * Set from the adapter's onCreate; static and shared, overwritten on every call with whatever
     * bundle was passed, null included.
     */
    public static Bundle SavedInstanceState;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the ChituApplication setup is done before ZTSDK sees the
        // application.
        ZTSDK.getInstance().onAppCreate(this);
        // Only the events overridden here are handled by this class; onSaveInstanceState and
        // onPermission are not overridden and are left to the adapter. onCreate and onBackPressed
        // are not relayed to ChituPlatform.
        ZTSDK.getInstance().setActivityCallback(new ZTActivityCallbackAdapter() {
            @Override
            public void onCreate(Bundle bundle) {
            	Log.i("belnemex", "onCreate: " + bundle);
            	SavedInstanceState = bundle;
            }
            @Override
            public void onStart() {
                Log.i("belnemex", "onStart");
                ChituPlatform.getInstance().chituOnStart();
            }

            @Override
            public void onResume() {
                Log.i("belnemex", "onResume");
                ChituPlatform.getInstance().chituOnResume();
            }

            @Override
            public void onPause() {
                Log.i("belnemex", "onPause");
                ChituPlatform.getInstance().chituOnPause();
            }

            @Override
            public void onStop() {
                Log.i("belnemex", "onStop");
                ChituPlatform.getInstance().chituOnStop();
            }

            @Override
            public void onRestart() {
                Log.i("belnemex", "onRestart");
                ChituPlatform.getInstance().chituOnRestart();
            }

            @Override
            public void onDestroy() {
                Log.i("belnemex", "onDestroy");
                ChituPlatform.getInstance().chituOnDestroy();
            }

            @Override
            public void onNewIntent(Intent intent) {
                Log.i("belnemex", "onNewIntent");
                ChituPlatform.getInstance().chituOnNewIntent(intent);
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                Log.i("belnemex", "onConfigurationChanged");
                ChituPlatform.getInstance().chituOnConfigurationChanged(configuration);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.i("belnemex", "onActivityResult");
                ChituPlatform.getInstance().chituOnActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.i("belnemex", "onRequestPermissionsResult");
                ChituPlatform.getInstance().chituOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onBackPressed() {
                // Only logged; not forwarded to ChituPlatform.
                Log.i("belnemex", "onBackPressed");
            }
        });

    }

    @Override
    public void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
        // MultiDex.install needs the attached context, so it follows super.attachBaseContext. It
        // comes before the ZTSDK hook, so classes in secondary dex files can be loaded by then.
        MultiDex.install(this);
        ZTSDK.getInstance().onAppAttachBaseContext(this, base);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	Log.i("belnemex", "application onConfigurationChanged");
        // Forwards application-level changes to ZTSDK, separate from the Activity-level path
        // through the adapter.
        ZTSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name. Returns null if no entry matches or if the lookup throws, for example a
     * NullPointerException when getRunningAppProcesses returns null.
     */
    public static String getProcessName(Context context) {
        String pName = null;
        try{
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
            {
                // There is no break, so if several entries shared the pid, the last one seen would
                // win.
                if (appProcess.pid == pid)
                {
                    pName = appProcess.processName;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return pName;
    }

}
