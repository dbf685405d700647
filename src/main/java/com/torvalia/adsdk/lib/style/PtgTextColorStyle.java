package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.textColor. */
public class PtgTextColorStyle extends PtgStyle {

    public PtgTextColorStyle(int color) {
        super(StyleAttributes.textColor, color);
    }
}
