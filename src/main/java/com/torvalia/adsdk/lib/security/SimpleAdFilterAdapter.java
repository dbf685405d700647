package com.torvalia.adsdk.lib.security;

import com.torvalia.adsdk.lib.model.AdInfo;

/** Parses the network's ad object once, on the first getAdInfo(), and keeps the result. */
public abstract class SimpleAdFilterAdapter<T> implements AdFilterAdapter {

    private final T adObject;
    private boolean parsed;
    private AdInfo adInfo;

    public SimpleAdFilterAdapter(T adObject) {
        this.adObject = adObject;
    }

    /** Returns null when the object cannot be parsed. */
    public abstract AdInfo parseAdObject(T adObject);

    @Override
    public synchronized AdInfo getAdInfo() {
        if (!parsed) {
            parsed = true;
            try {
                adInfo = adObject == null ? null : parseAdObject(adObject);
            } catch (Exception e) {
                adInfo = null;
            }
        }
        return adInfo;
    }
}
