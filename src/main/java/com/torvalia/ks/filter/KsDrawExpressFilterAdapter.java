package com.torvalia.ks.filter;

import com.kwad.sdk.api.KsDrawAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.ks.utils.KsAdParserUtils;

/**
 * Filter adapter for draw express ads. It parses the ad and slot given at construction.
 */
public class KsDrawExpressFilterAdapter extends SimpleAdFilterAdapter<KsDrawAd> {

    private final KsDrawAd ad;
    private final AdSlot adSlot;

    public KsDrawExpressFilterAdapter(AdSlot adSlot, KsDrawAd ad) {
        super(ad);
        this.adSlot = adSlot;
        this.ad = ad;
    }

    @Override
    public AdInfo parseAdObject(KsDrawAd ks) {
        return KsAdParserUtils.parseKsDrawExpressAd(adSlot, ad);
    }

}
