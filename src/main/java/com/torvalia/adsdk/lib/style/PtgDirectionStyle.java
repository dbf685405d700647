package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.direction. */
public class PtgDirectionStyle extends PtgStyle {

    public PtgDirectionStyle(int direction) {
        super(StyleAttributes.direction, direction);
    }
}
