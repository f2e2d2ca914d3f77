/*
 * requestPermissions keeps only the permissions not yet held. If none remain it answers at once;
 * otherwise it parks the listener under the request code in a static map and asks the system. The
 * activity must forward its onRequestPermissionsResult here with the same code, which takes the
 * listener back out and reports the outcome, so the two calls meet only through that map.
 */
package com.lorsadex.mobile.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet held and tells the listener once the answer comes back.
 */
public class XPermissionUtils {
    /**
     * A second request with the same code, made before the first is answered, replaces the waiting
     * listener.
     */
    private static final SparseArray<OnPermissionListener> LISTENERS = new SparseArray<>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        LISTENERS.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** alwaysDenied: the system will not ask again for any of the denied permissions. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        OnPermissionListener listener = LISTENERS.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before the callback runs, so each request is answered at most once and a
        // repeated result for the same code is ignored.
        LISTENERS.remove(requestCode);
        List<String> denied = new ArrayList<>();
        // Starts true and is ANDed for each denied permission, so it stays true only when none of
        // them would show a rationale; a null activity makes it false.
        boolean alwaysDenied = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                alwaysDenied &= activity != null
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // An empty grantResults leaves denied empty, so the listener hears granted.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]), alwaysDenied);
        }
    }
}
