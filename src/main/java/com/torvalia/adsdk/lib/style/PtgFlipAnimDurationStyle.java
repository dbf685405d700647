package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.flipAnimDuration. */
public class PtgFlipAnimDurationStyle extends PtgStyle {

    public PtgFlipAnimDurationStyle(long duration) {
        super(StyleAttributes.flipAnimDuration, duration);
    }
}
