package com.torvalia.ks.filter;

import com.kwad.sdk.api.KsFeedAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.ks.utils.KsAdParserUtils;

/**
 * Filter adapter for native express (feed) ads. It parses the ad and slot given at construction.
 */
public class KsNativeExpressAdFilterAdapter extends SimpleAdFilterAdapter<KsFeedAd> {

    private final KsFeedAd ad;
    private final AdSlot adSlot;

    public KsNativeExpressAdFilterAdapter(AdSlot adSlot, KsFeedAd ad) {
        super(ad);
        this.adSlot = adSlot;
        this.ad = ad;
    }

    @Override
    public AdInfo parseAdObject(KsFeedAd ks) {
        return KsAdParserUtils.parseKsNativeExpressAd(adSlot, ad);
    }

}
