package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.gravity. */
public class PtgGravityStyle extends PtgStyle {

    public PtgGravityStyle(int gravity) {
        super(StyleAttributes.gravity, gravity);
    }
}
