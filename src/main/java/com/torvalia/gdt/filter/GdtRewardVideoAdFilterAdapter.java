package com.torvalia.gdt.filter;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.gdt.parser.GdtAdParseUtils;

/**
 * Filter adapter for reward video ads. It parses the ad and slot given at construction.
 */
public class GdtRewardVideoAdFilterAdapter extends SimpleAdFilterAdapter<RewardVideoAD> {

    private final AdSlot adSlot;

    public GdtRewardVideoAdFilterAdapter(AdSlot adSlot, RewardVideoAD ad) {
        super(ad);
        this.adSlot = adSlot;
    }

    @Override
    public AdInfo parseAdObject(RewardVideoAD ad) {
        return GdtAdParseUtils.parseRewardVideoAd(adSlot, ad);
    }

}
