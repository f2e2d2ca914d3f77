/*
 * Runs a runtime-permission request inside its own activity. startPermission puts the permission
 * names in an intent extra and keeps the caller's listener in a static field that every instance
 * shares. onCreate shows ZtPermissionDialog. Agreeing asks the system only for permissions not yet
 * held. Disagreeing reports onGranted and closes. System results arrive under request code 1 and
 * are split into denied and granted names. The listener gets one report, then the activity
 * finishes and the listener is cleared. Resume, pause and permission-result callbacks are also
 * forwarded to ZtAPI.
 */
package com.belnemex.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.belnemex.mobile.ZtAPI;
import com.belnemex.mobile.dialog.ZtPermissionDialog;
import com.belnemex.mobile.log.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

    public static void startPermission(Context context, String[] permissions, PermissionListener listener) {

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("zt_sdk_permissions", permissions);
        context.startActivity(intent);
        // The listener is stored after startActivity is only queued, so it is already set when the
        // new activity's dialog callbacks run later on the main thread.
        permissionListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZtPermissionDialog ztPermissionDialog = new ZtPermissionDialog(new ZtPermissionDialog.PermissionsResult() {
            @Override
            public void agree() {

                String[] permissions = getIntent().getStringArrayExtra("zt_sdk_permissions");

                requestRunTimePermission(permissions, permissionListener);

                Log.i("belnemex", "申请权限" + permissions);
            }

            @Override
            public void disagree() {
                // Declining reports through the no-argument onGranted, the same callback used when
                // every permission is granted, and the system is never asked.
                permissionListener.onGranted();
                finish();
            }
        });

        ztPermissionDialog.show(getFragmentManager(), "permission");
    }


    public interface PermissionListener {

        void onGranted();

        void onGranted(List<String> grantedPermission);

        void onDenied(List<String> deniedPermission);

    }

    /**
     * One static slot for all instances: a second startPermission before the first flow ends
     * replaces the listener the first flow will call.
     */
    public static PermissionListener permissionListener;

    @Override
    protected void onResume() {
        super.onResume();
        ZtAPI.getInstance().ztOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZtAPI.getInstance().ztOnPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ZtAPI.getInstance().ztOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the code requestRunTimePermission uses, is handled here; other codes reach
        // only ZtAPI and super.
        switch (requestCode) {
            case 1:
                // An empty result array, as for a cancelled request, skips the report but still
                // finishes and clears the listener.
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    List<String> grantedPermission = new ArrayList<>();
                    // Results are index-aligned with permissions: [A, B] with [GRANTED, DENIED]
                    // gives denied [B] and granted [A].
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermission.add(permissions[i]);
                        } else {
                            grantedPermission.add(permissions[i]);
                        }
                    }

                    if (deniedPermission.isEmpty()) {
                        permissionListener.onGranted();
                    } else {
                        permissionListener.onDenied(deniedPermission);
                    }
                }
                finish();
                permissionListener = null;
                break;
        }
    }

    /**
     * Filters out permissions already held. Example: [CAMERA, STORAGE] with CAMERA held requests
     * only STORAGE under code 1. If nothing is missing, onGranted is reported at once with no
     * system prompt, and the activity closes.
     */
    protected void requestRunTimePermission(String[] permission, PermissionListener listener) {
        List<String> permissionList = new ArrayList<>();
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            if (listener != null) {
                listener.onGranted();
            }
            finish();
            permissionListener = null;
        }
    }

}
