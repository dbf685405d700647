package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.descriptionColor. */
public class PtgDescriptionColorStyle extends PtgStyle {

    public PtgDescriptionColorStyle(int color) {
        super(StyleAttributes.descriptionColor, color);
    }
}
