package com.torvalia.adsdk.lib.style;

import com.torvalia.adsdk.lib.interf.StyleConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each PtgStyle's value under its key and under its class; a later style replaces an
 * earlier one.
 */
public class StyleConfigurationImp implements StyleConfiguration {

    private final Map<String, Object> byKey = new HashMap<>();
    private final Map<Class<?>, Object> byClass = new HashMap<>();

    @Override
    public void setAttribute(Object style) {
        if (style instanceof PtgStyle) {
            PtgStyle ptgStyle = (PtgStyle) style;
            if (ptgStyle.getKey() != null) {
                byKey.put(ptgStyle.getKey(), ptgStyle.getValue());
            }
            byClass.put(style.getClass(), ptgStyle.getValue());
        }
    }

    @Override
    public Object getAttribute(String key) {
        return byKey.get(key);
    }

    @Override
    public Object getAttributeByClass(Class<?> styleClass) {
        return byClass.get(styleClass);
    }
}
