/*
 * Holds the result type for permission requests, which declares no methods.
 */
package com.belnemex.mobile.utils;

public class PermissionsUtils {

    /**
     * Receives the outcome of a permission request made through ZTActivityCallback.onPermission.
     */
    public interface IPermissionsResult {
    }
}
