package com.torvalia.ks.parser;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;

/**
 * Turns each loaded KS ad format into the shared AdInfo for its slot. KsAdParserUtils calls these
 * through a replaceable instance rather than directly.
 */
public interface KsAdParser {

    /**
     * 开屏广告
     */
    AdInfo parseSplashAd(AdSlot slot, KsSplashScreenAd ad);

    /**
     * 原生模板广告
     */
    AdInfo parseKsNativeExpressAd(AdSlot slot, KsFeedAd ad);

    /**
     * 激励视频广告
     */
    AdInfo parseKsRewardVideoAd(AdSlot slot, KsRewardVideoAd ad);

    /**
     * 插屏广告
     */
    AdInfo parseKsInteractionExpressAd(AdSlot slot, KsInterstitialAd ad);

    /**
     * draw 信息流
     */
    AdInfo parseKsDrawExpressAd(AdSlot slot, KsDrawAd ad);
}
