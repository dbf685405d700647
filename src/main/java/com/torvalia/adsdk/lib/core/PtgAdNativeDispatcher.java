package com.torvalia.adsdk.lib.core;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.dispatcher.DispatchManager;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCandidate;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.provider.render.PtgDispatchRenderProvider;
import com.torvalia.adsdk.lib.provider.tracking.PtgTrackingWrapNativeProvider;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What PtgAdSdk.get() returns after init. A native format goes to the provider that the slot's
 * dispatch policy picks by weight, through its tracking wrapper; the render formats go to
 * PtgDispatchRenderProvider, which does the same. A slot with no policy answers 50001, a candidate
 * whose provider is not registered 50003.
 */
public class PtgAdNativeDispatcher implements PtgAdNative {

    private final Map<String, PtgTrackingWrapNativeProvider> providers = new ConcurrentHashMap<>();
    private final DispatchManager dispatchManager;
    private final PtgDispatchRenderProvider render = new PtgDispatchRenderProvider();

    public PtgAdNativeDispatcher(DispatchManager dispatchManager) {
        this.dispatchManager = dispatchManager;
        render.setDispatchManager(dispatchManager);
    }

    /** Registers a provider by its getName(), for the native and the render formats. */
    public PtgAdNativeDispatcher addProvider(PtgAdNative provider) {
        providers.put(provider.getName(), new PtgTrackingWrapNativeProvider(provider));
        render.addProvider(provider);
        return this;
    }

    /**
     * Picks the slot's candidate and puts it on the slot; answers the error to the listener and
     * null when there is no usable one.
     */
    private PtgTrackingWrapNativeProvider provider(AdSlot slot, com.torvalia.adsdk.lib.interf.Error listener) {
        DispatchPolicyCandidate policy = dispatchManager.dispatchPolicy(slot.getPtgSlotID());
        DispatchPolicyCustomerItem item = policy == null || policy.isEmpty() ? null : render.weightedRandomSelect(policy);
        if (item == null) {
            return fail(listener, 50001, "no dispatch policy for " + slot.getPtgSlotID());
        }
        slot.setDispatchPolicyCustomerItem(item);
        slot.setCodeID(item.getConsumerSlotId());
        PtgTrackingWrapNativeProvider provider = providers.get(String.valueOf(item.getConsumerType()));
        if (provider == null) {
            return fail(listener, 50003, "provider " + item.getConsumerType() + " is not available");
        }
        Logger.d("dispatch " + slot.getPtgSlotID() + " to " + provider.getName() + " " + item.getConsumerSlotId());
        return provider;
    }

    private static PtgTrackingWrapNativeProvider fail(com.torvalia.adsdk.lib.interf.Error listener, int code, String msg) {
        Logger.e(msg);
        if (listener != null) {
            listener.onError(new AdErrorImpl(code, msg));
        }
        return null;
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
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadAutoRenderAd(context, slot, listener);
        }
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadSplashAd(activity, slot, listener);
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadNativeExpressAd(context, slot, listener);
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadRewardVideoAd(context, slot, listener);
        }
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadBannerExpressAd(activity, slot, listener);
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadInteractionExpressAd(activity, slot, listener);
        }
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadDrawExpressAd(activity, slot, listener);
        }
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener listener) {
        PtgTrackingWrapNativeProvider provider = provider(slot, listener);
        if (provider != null) {
            provider.loadInteractiveActivityPage(context, slot, listener);
        }
    }
}
