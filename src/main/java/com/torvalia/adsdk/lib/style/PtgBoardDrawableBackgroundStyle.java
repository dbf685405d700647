package com.torvalia.adsdk.lib.style;

import android.graphics.drawable.Drawable;

/** Looked up by its class. */
public class PtgBoardDrawableBackgroundStyle extends PtgStyle {

    public PtgBoardDrawableBackgroundStyle(Drawable drawable) {
        super(null, drawable);
    }
}
