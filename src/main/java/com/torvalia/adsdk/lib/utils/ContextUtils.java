package com.torvalia.adsdk.lib.utils;

import android.content.Context;

public final class ContextUtils {

    private ContextUtils() {
    }

    /** The application context of context (context itself when it has none); null for null. */
    public static Context getApplication(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
