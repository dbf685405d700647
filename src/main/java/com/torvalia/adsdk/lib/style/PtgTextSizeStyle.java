package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.textSize. */
public class PtgTextSizeStyle extends PtgStyle {

    public PtgTextSizeStyle(int size) {
        super(StyleAttributes.textSize, size);
    }
}
