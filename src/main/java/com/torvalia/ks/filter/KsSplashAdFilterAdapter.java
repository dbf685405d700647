package com.torvalia.ks.filter;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.ks.utils.KsAdParserUtils;

/**
 * Filter adapter for splash ads. It parses the ad and slot given at construction.
 */
public class KsSplashAdFilterAdapter extends SimpleAdFilterAdapter<KsSplashScreenAd> {

    private final KsSplashScreenAd ad;
    private final AdSlot adSlot;

    public KsSplashAdFilterAdapter(AdSlot adSlot, KsSplashScreenAd ad) {
        super(ad);
        this.adSlot = adSlot;
        this.ad = ad;
    }

    @Override
    public AdInfo parseAdObject(KsSplashScreenAd ks) {
        return KsAdParserUtils.parseKSSplashAd(adSlot, ad);
    }

}
