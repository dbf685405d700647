/*
 * Loads one KS interstitial ad for an AdSlot and delivers it wrapped in a
 * KsInteractionExpressAdAdapter with its own filter adapter. The slot's code id, parsed as a long,
 * is the only scene setting. Rejections before the request, SDK errors and empty results all go to
 * the listener's onError, and every listener call is null-checked.
 */
package com.torvalia.ks.loader;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.ks.adapter.KsInteractionExpressAdAdapter;
import com.torvalia.ks.filter.KsInteractionExpressAdFilterAdapter;

import java.util.List;

public class KsInteractionExpressLoader {
    /**
     * Holds the most recently loaded ad; each successful load overwrites it.
     */
    private KsInterstitialAd mKsInterstitialAd;

    public KsInteractionExpressLoader(Activity activity) {
    }

    public void loadInteractionExpressAd(final AdSlot adSlot,
                                         final PtgAdNative.InteractionExpressAdListener listener) {
        // api校验
        if (!checkRequirement() || null == adSlot) {
            // A null slot is refused here with code 50003 before its code id is read.
            if (null != listener) {
                listener.onError(new AdErrorImpl(50003, "Provider\u4e0d\u53ef\u7528"));
            }
            return;
        }
        // Long.parseLong throws NumberFormatException for a non-numeric code id. That exception
        // reaches the caller directly instead of going through the listener.
        KsScene ksScene = new KsScene.Builder(Long.parseLong(adSlot.getCodeId()))
                .build();
        KsLoadManager ksLoadManager = KsAdSDK.getLoadManager();
        ksLoadManager.loadInterstitialAd(ksScene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    // The SDK's code and message pass through unchanged.
                    listener.onError(new AdErrorImpl().setErrorCode(code).setMessage(msg));
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // Only the first ad is used, and a null first entry is treated as no fill with
                // code 10000.
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    mKsInterstitialAd = list.get(0);
                    if (listener != null) {
                        listener.onInteractionAdLoad(new KsInteractionExpressAdAdapter(mKsInterstitialAd, new KsInteractionExpressAdFilterAdapter(adSlot, mKsInterstitialAd)));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new AdErrorImpl(10000, "ks InterstitialAd no ad"));
                    }
                }
            }
        });
    }

    private boolean checkRequirement() {
        return true;
    }

}
