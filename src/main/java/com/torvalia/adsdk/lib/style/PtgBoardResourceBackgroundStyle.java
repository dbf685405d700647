package com.torvalia.adsdk.lib.style;

/** Looked up by its class. */
public class PtgBoardResourceBackgroundStyle extends PtgStyle {

    public PtgBoardResourceBackgroundStyle(int resourceId) {
        super(null, resourceId);
    }
}
