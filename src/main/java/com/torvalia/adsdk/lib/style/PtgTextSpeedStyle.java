package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.textSpeed. */
public class PtgTextSpeedStyle extends PtgStyle {

    public PtgTextSpeedStyle(float speed) {
        super(StyleAttributes.textSpeed, speed);
    }
}
