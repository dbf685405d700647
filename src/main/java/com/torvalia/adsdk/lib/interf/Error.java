package com.torvalia.adsdk.lib.interf;

import com.torvalia.adsdk.lib.model.AdError;

/**
 * Common base of every load listener. Callers spell it fully qualified, because the simple name
 * clashes with java.lang.Error.
 */
public interface Error {

    void onError(AdError error);
}
