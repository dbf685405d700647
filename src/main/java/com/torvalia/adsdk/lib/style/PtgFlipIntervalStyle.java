package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.flipInterval. */
public class PtgFlipIntervalStyle extends PtgStyle {

    public PtgFlipIntervalStyle(long interval) {
        super(StyleAttributes.flipInterval, interval);
    }
}
