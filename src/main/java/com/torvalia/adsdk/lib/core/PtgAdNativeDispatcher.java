package com.torvalia.adsdk.lib.core;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Collections;
import java.util.Map;

/**
 * What PtgAdSdk.get() returns after init: picks a provider for the slot and hands the load on.
 * For now no dispatch policy exists, so every load answers 50001; the dispatch phase grows this
 * class (policy lookup, weighted choice, tracking wrappers).
 */
public class PtgAdNativeDispatcher implements PtgAdNative {

    private final Map<String, PtgAdNative> providers;

    /** @param providers the registered providers by getName() */
    public PtgAdNativeDispatcher(Map<String, PtgAdNative> providers) {
        this.providers = Collections.unmodifiableMap(providers);
    }

    /** The registered providers by getName(). */
    public Map<String, PtgAdNative> getProviders() {
        return providers;
    }

    private static void noPolicy(AdSlot slot, com.torvalia.adsdk.lib.interf.Error listener) {
        String msg = "no dispatch policy for " + (slot == null ? null : slot.getPtgSlotID());
        Logger.e(msg);
        if (listener != null) {
            listener.onError(new AdErrorImpl(50001, msg));
        }
    }

    @Override
    public String getName() {
        return "dispatch";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadBrandCard(Context context, AdSlot slot, BrandCardAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, FlipMarqueeAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, ScrollMarqueeAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, RenderInteractiveAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        noPolicy(slot, listener);
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener listener) {
        noPolicy(slot, listener);
    }
}
