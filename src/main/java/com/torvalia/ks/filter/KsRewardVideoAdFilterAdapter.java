package com.torvalia.ks.filter;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.ks.utils.KsAdParserUtils;

/**
 * Filter adapter for reward video ads. It parses the ad and slot given at construction.
 */
public class KsRewardVideoAdFilterAdapter extends SimpleAdFilterAdapter<KsRewardVideoAd> {

    private final KsRewardVideoAd ad;
    private final AdSlot adSlot;

    public KsRewardVideoAdFilterAdapter(AdSlot adSlot, KsRewardVideoAd ad) {
        super(ad);
        this.adSlot = adSlot;
        this.ad = ad;
    }

    @Override
    public AdInfo parseAdObject(KsRewardVideoAd ks) {
        return KsAdParserUtils.parseKsRewardVideoAd(adSlot, ad);
    }

}
