package com.torvalia.adsdk.lib.interf;

/** An express ad that also hands out cached siblings. */
public interface PtgNativeExpressAdWrapper extends PtgNativeExpressAd, CacheableAd<PtgNativeExpressAd> {
}
