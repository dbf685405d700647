package com.torvalia.adsdk.lib.provider;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdSlot;

/**
 * A full ad provider (one per network, registered by getName()), and the dispatching facade that
 * PtgAdSdk.get() returns.
 */
public interface PtgAdNative extends PtgAdRender {

    void init(Context context);

    void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener listener);

    void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener listener);

    void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener);

    void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener);

    void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener);

    void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener listener);

    void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener);

    void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener listener);

    /** No provider serves self-rendered feed ads, so only onError is ever called. */
    interface FeedAdListener extends com.torvalia.adsdk.lib.interf.Error {
    }

    interface SplashAdListener extends com.torvalia.adsdk.lib.interf.Error {

        void onTimeout();

        void onSplashAdLoad(PtgSplashAd ad);
    }

    interface NativeExpressAdListener extends com.torvalia.adsdk.lib.interf.Error {

        void onNativeExpressAdLoad(PtgNativeExpressAd ad);
    }

    interface RewardVideoAdListener extends com.torvalia.adsdk.lib.interf.Error {

        void onRewardVideoAdLoad(PtgRewardVideoAd ad);

        void onRewardVideoCached();
    }

    interface InteractionExpressAdListener extends com.torvalia.adsdk.lib.interf.Error {

        void onInteractionAdLoad(PtgInteractionAd ad);
    }

    interface InteractiveActivityAdListener extends com.torvalia.adsdk.lib.interf.Error {

        void onInteractiveActivityAdLoad(PtgInteractiveActivityAd ad);
    }
}
