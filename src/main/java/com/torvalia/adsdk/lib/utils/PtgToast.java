package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.widget.Toast;

public final class PtgToast {

    private PtgToast() {
    }

    /** A short toast, shown on the main thread. */
    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                Context app = context.getApplicationContext();
                Toast.makeText(app != null ? app : context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
