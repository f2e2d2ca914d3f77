/*
 * Finds a string in an array by equals.
 */
package com.belnemex.game.sdk.utils;

public class ZTArrays {

    public static boolean contain(String[] values, String value) {
        // A null array or a null value gives false. Null elements are skipped, because equals with
        // null is false.
        if (values == null || value == null) {
            return false;
        }
        for (String v : values) {
            if (value.equals(v)) {
                return true;
            }
        }
        return false;
    }
}
