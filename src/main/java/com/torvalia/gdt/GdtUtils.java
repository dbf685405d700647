/*
 * Three static helpers each write their arguments to the Android info log under one fixed tag and
 * a short prefix, then return an empty string or false.
 */
package com.torvalia.gdt;

import android.util.Log;

public class GdtUtils {
    public static String logPairReturnEmpty(String arg1, String arg2) {
        Log.i("abwbw998", "a1(" + arg1 + "," + arg2 + ")");
        return "";
    }

    public static boolean logSingleReturnFalse(String arg1) {
        Log.i("abwbw998", "a2(" + arg1 + ")");
        return false;
    }

    public static String logSecondPairReturnEmpty(String arg1, String arg2) {
        Log.i("abwbw998", "b(" + arg1 + "," + arg2 + ")");
        return "";
    }
}
