package com.torvalia.adsdk.lib.style;

/** Looked up by its class. */
public class PtgBoardColorBackgroundStyle extends PtgStyle {

    public PtgBoardColorBackgroundStyle(int color) {
        super(null, color);
    }
}
