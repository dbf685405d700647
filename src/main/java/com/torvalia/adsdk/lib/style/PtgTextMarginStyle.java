package com.torvalia.adsdk.lib.style;

import android.graphics.RectF;

/** Stored under StyleAttributes.textMargin. */
public class PtgTextMarginStyle extends PtgStyle {

    public PtgTextMarginStyle(RectF margin) {
        super(StyleAttributes.textMargin, margin);
    }
}
