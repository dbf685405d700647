package com.torvalia.gdt.filter;

import com.qq.e.ads.splash.SplashAD;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.gdt.parser.GdtAdParseUtils;

/**
 * Filter adapter for splash ads. It parses the ad and slot given at construction.
 */
public class GdtSplashAdFilterAdapter extends SimpleAdFilterAdapter<SplashAD> {

    private final AdSlot adSlot;

    public GdtSplashAdFilterAdapter(AdSlot adSlot, SplashAD ad) {
        super(ad);
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo parseAdObject(SplashAD ad) {
        return GdtAdParseUtils.parseSplashAd(adSlot, ad);
    }

}
