package com.torvalia.adsdk.lib.style;

import android.graphics.RectF;

/** Stored under StyleAttributes.titleMargin. */
public class PtgTitleMarginStyle extends PtgStyle {

    public PtgTitleMarginStyle(RectF margin) {
        super(StyleAttributes.titleMargin, margin);
    }
}
