package com.torvalia.adsdk.lib.core;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.provider.render.DefaultPtgRenderProvider;
import com.torvalia.adsdk.lib.utils.Logger;

/**
 * What PtgAdSdk.get() returns before PtgAdSdk.init: every load answers 50006. The render formats
 * go to DefaultPtgRenderProvider, which does the same.
 */
public class UninitializedPtgAdNative implements PtgAdNative {

    static final int CODE = 50006;
    static final String MESSAGE = "PtgAdSdk.init is not executed";

    private final PtgAdRender render = new DefaultPtgRenderProvider();

    private static void fail(com.torvalia.adsdk.lib.interf.Error listener) {
        Logger.e(MESSAGE);
        if (listener != null) {
            listener.onError(new AdErrorImpl(CODE, MESSAGE));
        }
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadBrandCard(Context context, AdSlot slot, BrandCardAdListener listener) {
        render.loadBrandCard(context, slot, listener);
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, FlipMarqueeAdListener listener) {
        render.loadFlipMarqueeText(context, slot, listener);
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, ScrollMarqueeAdListener listener) {
        render.loadScrollMarqueeText(context, slot, listener);
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, RenderInteractiveAdListener listener) {
        render.loadRenderInteractiveAd(context, slot, listener);
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        fail(listener);
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener listener) {
        fail(listener);
    }
}
