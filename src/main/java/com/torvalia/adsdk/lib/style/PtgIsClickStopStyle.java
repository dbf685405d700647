package com.torvalia.adsdk.lib.style;

/** Stored under StyleAttributes.isClickStop. */
public class PtgIsClickStopStyle extends PtgStyle {

    public PtgIsClickStopStyle(boolean clickStop) {
        super(StyleAttributes.isClickStop, clickStop);
    }
}
