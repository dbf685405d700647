package com.torvalia.adsdk.lib.style;

import com.torvalia.adsdk.lib.interf.StyleConfiguration;

/** A view that applies the style values of a render ad. */
public interface PtgStyleApply {

    void onApplyStyle(StyleConfiguration styleConfiguration);
}
