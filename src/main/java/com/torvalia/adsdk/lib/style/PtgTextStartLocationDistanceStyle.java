package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.startLocationDistance. */
public class PtgTextStartLocationDistanceStyle extends PtgStyle {

    public PtgTextStartLocationDistanceStyle(float distance) {
        super(StyleAttributes.startLocationDistance, distance);
    }
}
