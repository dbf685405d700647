package com.torvalia.gdt.common;

import android.content.Context;

import com.torvalia.adsdk.lib.utils.MeasureUtil;

/**
 * Small helpers shared by the GDT loaders.
 */
public class GdtAdapterHelper {

    /**
     * dp to px, rounded to the nearest pixel: 360 dp at density 3.0 gives 1080.
     */
    public static int dip2px(Context context, float dpValue) {
        return MeasureUtil.dip2px(context, dpValue);
    }
}
