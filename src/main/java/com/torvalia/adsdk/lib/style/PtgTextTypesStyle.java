package com.torvalia.adsdk.lib.style;

import java.util.Arrays;

/** Stored under StyleAttributes.textTypes. */
public class PtgTextTypesStyle extends PtgStyle {

    public PtgTextTypesStyle(String... types) {
        super(StyleAttributes.textTypes, Arrays.asList(types));
    }
}
