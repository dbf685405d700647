package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.titleSize. */
public class PtgTitleSizeStyle extends PtgStyle {

    public PtgTitleSizeStyle(int size) {
        super(StyleAttributes.titleSize, size);
    }
}
