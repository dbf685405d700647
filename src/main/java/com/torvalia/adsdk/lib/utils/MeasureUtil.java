package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.content.res.Resources;

public final class MeasureUtil {

    private MeasureUtil() {
    }

    /** dp to px with the context's density (the system's when context is null). */
    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * res.getDisplayMetrics().density);
    }
}
