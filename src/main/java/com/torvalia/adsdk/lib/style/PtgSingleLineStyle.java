package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.singleLine. */
public class PtgSingleLineStyle extends PtgStyle {

    public PtgSingleLineStyle(boolean singleLine) {
        super(StyleAttributes.singleLine, singleLine);
    }
}
