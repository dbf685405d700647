package com.torvalia.adsdk.lib.style;

/** One style value and the StyleAttributes key it is stored under (null: only by its class). */
public abstract class PtgStyle {

    private final String key;
    private final Object value;

    protected PtgStyle(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
