/*
 * Forwards brand card callbacks to a wrapped listener by wrapping each call in a Runnable handed
 * to ThreadUtils.runMain, instead of calling the listener on the caller's thread.
 */
package com.torvalia.adsdk.lib.provider.listener;

import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.utils.ThreadUtils;

public class BrandCardAdListenerOnMainWrapper implements PtgAdRender.BrandCardAdListener {

    private final PtgAdRender.BrandCardAdListener realListener;

    public BrandCardAdListenerOnMainWrapper(PtgAdRender.BrandCardAdListener listener) {
        realListener = listener;
    }

    @Override
    public void onError(final AdError adError) {
        // With a null wrapped listener the callback is dropped and nothing is scheduled.
        if (realListener != null) {
            // adError is final so the anonymous Runnable can capture it for the deferred call.
            ThreadUtils.runMain(new Runnable() {
                @Override
                public void run() {
                    realListener.onError(adError);
                }
            });
        }
    }

    @Override
    public void onBrandCardAdLoad(final BrandCardAd ad) {
        if (realListener != null) {
            // The same null check and deferral apply to a loaded ad; ad is final for capture.
            ThreadUtils.runMain(new Runnable() {
                @Override
                public void run() {
                    realListener.onBrandCardAdLoad(ad);
                }
            });
        }
    }
}
