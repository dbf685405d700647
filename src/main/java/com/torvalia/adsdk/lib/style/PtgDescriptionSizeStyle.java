package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.descriptionSize. */
public class PtgDescriptionSizeStyle extends PtgStyle {

    public PtgDescriptionSizeStyle(int size) {
        super(StyleAttributes.descriptionSize, size);
    }
}
