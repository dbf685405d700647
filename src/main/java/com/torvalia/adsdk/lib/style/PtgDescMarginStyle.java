package com.torvalia.adsdk.lib.style;

import android.graphics.RectF;

/** Stored under StyleAttributes.descriptionMargin. */
public class PtgDescMarginStyle extends PtgStyle {

    public PtgDescMarginStyle(RectF margin) {
        super(StyleAttributes.descriptionMargin, margin);
    }
}
