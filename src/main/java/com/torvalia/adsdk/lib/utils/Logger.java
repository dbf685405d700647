package com.torvalia.adsdk.lib.utils;

import android.util.Log;

import java.util.Arrays;

/** The SDK's log, to android.util.Log under the tag "PTG_AD_LOG" unless a tag is given. */
public final class Logger {

    public static final String TAG = "PTG_AD_LOG";

    private Logger() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs {@code msg} followed by the extra values. */
    public static void e(String msg, Object... ext) {
        Log.e(TAG, withExt(msg, ext));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object... ext) {
        Log.d(tag, withExt(msg, ext));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    private static String withExt(String msg, Object[] ext) {
        if (ext == null || ext.length == 0) {
            return String.valueOf(msg);
        }
        return msg + " " + (ext.length == 1 ? String.valueOf(ext[0]) : Arrays.toString(ext));
    }
}
