package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.isResetLocation. */
public class PtgIsResetLocationStyle extends PtgStyle {

    public PtgIsResetLocationStyle(boolean resetLocation) {
        super(StyleAttributes.isResetLocation, resetLocation);
    }
}
