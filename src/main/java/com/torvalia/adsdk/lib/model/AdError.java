package com.torvalia.adsdk.lib.model;

/**
 * An error handed to a listener's onError. Every AdError the SDK produces is an
 * {@link com.torvalia.adsdk.lib.core.model.AdErrorImpl}.
 */
public interface AdError {

    int getErrorCode();

    String getMessage();
}
