package com.torvalia.adsdk.lib.lifecycle;

import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;

/** Destroys its ad when the Activity it is registered with is destroyed. */
public class AdDestroyTracker {

    private final PtgNativeExpressAd ad;

    public AdDestroyTracker(PtgNativeExpressAd ad) {
        this.ad = ad;
    }

    void onActivityDestroyed() {
        ad.destroy();
    }
}
