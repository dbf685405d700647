package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.repeatType. */
public class PtgRepeatTypeStyle extends PtgStyle {

    public PtgRepeatTypeStyle(int repeatType) {
        super(StyleAttributes.repeatType, repeatType);
    }
}
