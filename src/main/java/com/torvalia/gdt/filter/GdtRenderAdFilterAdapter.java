package com.torvalia.gdt.filter;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.gdt.parser.GdtAdParseUtils;

/**
 * Filter adapter for self-render ads (brand card, marquees, render-interactive). It parses the
 * ad and slot given at construction.
 */
public class GdtRenderAdFilterAdapter extends SimpleAdFilterAdapter<NativeUnifiedADData> {

    private final AdSlot adSlot;

    public GdtRenderAdFilterAdapter(AdSlot adSlot, NativeUnifiedADData ad) {
        super(ad);
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo parseAdObject(NativeUnifiedADData ad) {
        return GdtAdParseUtils.parseRenderAd(adSlot, ad);
    }

}
