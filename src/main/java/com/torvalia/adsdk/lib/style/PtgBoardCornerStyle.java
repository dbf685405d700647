package com.torvalia.adsdk.lib.style;

import com.torvalia.adsdk.lib.model.RectRound;

/** Stored under StyleAttributes.boardCorner. */
public class PtgBoardCornerStyle extends PtgStyle {

    public PtgBoardCornerStyle(RectRound corner) {
        super(StyleAttributes.boardCorner, corner);
    }
}
