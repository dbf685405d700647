package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.titleColor. */
public class PtgTitleColorStyle extends PtgStyle {

    public PtgTitleColorStyle(int color) {
        super(StyleAttributes.titleColor, color);
    }
}
