package com.torvalia.gdt.filter;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.gdt.parser.GdtAdParseUtils;

/**
 * Filter adapter for banner ads. It parses the ad and slot given at construction.
 */
public class GdtUnifiedBannerAdFilterAdapter extends SimpleAdFilterAdapter<UnifiedBannerView> {

    private final AdSlot adSlot;

    public GdtUnifiedBannerAdFilterAdapter(AdSlot adSlot, UnifiedBannerView ad) {
        super(ad);
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo parseAdObject(UnifiedBannerView ad) {
        return GdtAdParseUtils.parseUnifiedBannerAd(adSlot, ad);
    }

}
