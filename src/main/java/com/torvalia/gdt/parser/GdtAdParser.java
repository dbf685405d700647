package com.torvalia.gdt.parser;

import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * Turns a loaded GDT ad object into the SDK's AdInfo; null when it cannot be read.
 */
public interface GdtAdParser {

    AdInfo parseSplashAd(AdSlot adSlot, SplashAD splashAD);

    AdInfo parseInteractionAD(AdSlot adSlot, UnifiedInterstitialAD unifiedInterstitialAD);

    AdInfo parseNativeExpressAD(AdSlot adSlot, NativeExpressADView nativeExpressADView);

    AdInfo parseUnifiedBannerAd(AdSlot adSlot, UnifiedBannerView unifiedBannerView);

    AdInfo parseRenderAd(AdSlot adSlot, NativeUnifiedADData viewAd);

    AdInfo parseRewardVideoAd(AdSlot adSlot, RewardVideoAD rewardVideoAD);
}
