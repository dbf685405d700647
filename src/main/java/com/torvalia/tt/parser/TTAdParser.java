/*
 * Declares the contract that turns a loaded TT SDK ad object, plus the slot it was requested for,
 * into the shared AdInfo model. It has one method per ad format: banner, reward video,
 * interstitial, splash, express feed and draw feed.
 */
package com.torvalia.tt.parser;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;

public interface TTAdParser {

    /**
     * banner信息
     */
    AdInfo parseTTBannerAd(AdSlot slot, TTNativeExpressAd ad);

    /**
     * 激励视频信息
     */
    AdInfo parseTTRewardVideoAd(AdSlot slot, TTRewardVideoAd ad);

    /**
     * 插屏广告
     */
    AdInfo parseTTInteractionExpressAd(AdSlot slot, TTNativeExpressAd ad);

    /**
     * 开机页广告对象
     */
    AdInfo parseTTSplashAd(AdSlot slot, TTSplashAd ad);

    /**
     * 模板信息流信息
     */
    AdInfo parseTTNativeExpressAd(AdSlot slot, TTNativeExpressAd ad);

    /**
     * draw 信息流
     */
    AdInfo parseTTDrawExpressAd(final AdSlot slot, final TTNativeExpressAd ad);
}
