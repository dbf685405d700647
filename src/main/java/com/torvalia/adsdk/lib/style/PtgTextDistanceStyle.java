package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.textDistance. */
public class PtgTextDistanceStyle extends PtgStyle {

    public PtgTextDistanceStyle(int distance) {
        super(StyleAttributes.textDistance, distance);
    }
}
