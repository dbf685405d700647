/*
 * Wraps another PtgAdRender and adds bid tracking around each of its four ad loads: brand card,
 * flip marquee, scroll marquee and render-interactive. Each load method checks that a delegate and
 * a dispatch policy item exist, builds one TrackingData from the slot and that item, and reports
 * "inAppBid" before handing the slot to the delegate. It passes the delegate a wrapping listener.
 * On success that listener reports "inAppBidSuc", plus "bidSel" for non-concurrent slots, and
 * hands the caller an adapter around the ad. On failure or exception it reports "inAppErr" and
 * forwards the error.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import android.content.Context;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

/**
* 封装通用跟踪逻辑， 执行具体的 render 类
*/
public class PtgTrackingWrapRenderProvider implements PtgAdRender {
    /**
     * Delegate that does the actual loading; it may be null, and every method below checks for
     * that before using it.
     */
    private PtgAdRender provider;

    /**
     * A null provider is accepted here; the failure is reported later, when a load is attempted.
     */
    public PtgTrackingWrapRenderProvider(PtgAdRender provider) {
        this.provider = provider;
    }

    @Override
    public String getName() {
        // Yields null rather than throwing when there is no delegate.
        return provider == null ? null : provider.getName();
    }

    @Override
    public void loadBrandCard(Context context,  AdSlot adSlot, BrandCardAdListener listener) {
        // Fails with code 50001 before any TrackingData exists, so no tracking URL is hit for this
        // case.
        if (provider == null) {
            listener.onError(new AdErrorImpl(50001, "可用SDK为空，请确认分发策略配置，以及是否引用该模块"));
            return;
        }

        // Every tracking URL list and the consumer fields come from this item, so without it
        // nothing can be tracked; the caller gets code -1 untracked.
        if (adSlot.getDispatchPolicyCustomerItem() == null) {
            listener.onError(new AdErrorImpl(-1, "内部错误，无分发策略"));
            return;
        }

        String consumerSlotId = adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId();
        // The slot's code ID is replaced by the consumer slot ID, so the delegate receives the
        // slot with that value already set.
        adSlot.setCodeID(consumerSlotId);

        // One TrackingData per load call; the listener below, the ad adapter and the slot all
        // share this instance, so later updates to it are seen by each of them.
        final TrackingData trackingData = new TrackingData(adSlot.getPtgSlotID(),
                adSlot.getDispatchPolicyCustomerItem().getConsumerType(),
                consumerSlotId,
                adSlot.getRandomTime(),
                adSlot.getRandomToken());

        // Interposed between the delegate and the caller's listener so that every result is
        // reported before the caller sees it.
        BrandCardAdListener trackingListener = new BrandCardAdListener() {
            @Override
            public void onBrandCardAdLoad(BrandCardAd ad) {
                // Marks the shared data as a success before it is sent with the success events.
                trackingData.setErrorCode(0);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSucTrackingUrls(), "inAppBidSuc", trackingData);
                // Example: with isConcurrent() false, two reports go out, "inAppBidSuc" then
                // "bidSel"; with it true, only "inAppBidSuc" is sent.
                if (!adSlot.isConcurrent()) {
                    TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSelectedTrackingUrls(), "bidSel", trackingData);
                }
                // The caller never receives the delegate's raw ad, only this adapter, which
                // carries the same slot and tracking data.
                BrandCardAd trackedAd = new PtgTrackingBrandCardAdAdapter(ad, adSlot, trackingData);

                // Installed before the caller receives the ad, so the adapter has an interaction
                // listener from the start.
                trackedAd.setAdInteractionListener(new DefaultRenderAdInteractionListener());
                listener.onBrandCardAdLoad(trackedAd);
            }

            @Override
            public void onError(AdError e) {
                // The error is stored in the shared data first, so the "inAppErr" report that
                // follows carries it.
                trackingData.setError(e);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
                listener.onError(e);
            }
        };

        // Filling the data and calling the delegate sit in one try, so an exception here, such as
        // a failing config lookup, goes through trackingListener.onError. That sends "inAppErr"
        // and reaches the caller as code -1 with the exception's message, which may be null.
        try {
            trackingData.getData().setMediaId(PtgAdSdk.getConfig().getMediaId());
            trackingData.getData().setSlotId(adSlot.getPtgSlotID());
            trackingData.getData().setUid(adSlot.getUserID());
            trackingData.getData().setConsumerSlotId(adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId());
            trackingData.getData().setConsumerType(adSlot.getDispatchPolicyCustomerItem().getConsumerType());
            trackingData.setAdKey(adSlot.getDispatchPolicyCustomerItem().getAdKey());
            // "inAppBid" is sent before the delegate runs, so every later "inAppBidSuc", "bidSel"
            // or "inAppErr" for this call follows it.
            TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidTrackingUrls(), "inAppBid", trackingData);

            // Attached to the slot before the delegate is called, so the delegate can reach the
            // same tracking data through the slot.
            adSlot.setTrackingData(trackingData);
            provider.loadBrandCard(context, adSlot, trackingListener);
        } catch (Exception e ) {
            trackingListener.onError(new AdErrorImpl(-1, e.getMessage()));
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot adSlot, FlipMarqueeAdListener listener) {
        if (provider == null) {
            listener.onError(new AdErrorImpl(50001, "可用SDK为空，请确认分发策略配置，以及是否引用该模块"));
            return;
        }

        // Same guard order as loadBrandCard: a missing delegate gives 50001, and a missing
        // dispatch item gives -1, both without tracking.
        if (adSlot.getDispatchPolicyCustomerItem() == null) {
            listener.onError(new AdErrorImpl(-1, "内部错误，无分发策略"));
            return;
        }

        String consumerSlotId = adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId();
        adSlot.setCodeID(consumerSlotId);

        final TrackingData trackingData = new TrackingData(adSlot.getPtgSlotID(),
                adSlot.getDispatchPolicyCustomerItem().getConsumerType(),
                consumerSlotId,
                adSlot.getRandomTime(),
                adSlot.getRandomToken());
        // The caller's listener only sees the tracked adapter or an error that has already been
        // reported.
        FlipMarqueeAdListener trackingListener = new FlipMarqueeAdListener() {
            @Override
            public void onMarqueeAdLoad(FlipMarqueeTextAd ad) {
                trackingData.setErrorCode(0);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSucTrackingUrls(), "inAppBidSuc", trackingData);
                // Only non-concurrent slots get "bidSel" at load time.
                if (!adSlot.isConcurrent()) {
                    TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSelectedTrackingUrls(), "bidSel", trackingData);
                }
                // Wraps the marquee ad with the shared slot and tracking data before the caller
                // receives it.
                FlipMarqueeTextAd trackedAd = new PtgTrackingFlipMarqueeAdAdapter(ad, adSlot, trackingData);
                trackedAd.setAdInteractionListener(new DefaultRenderAdInteractionListener());
                listener.onMarqueeAdLoad(trackedAd);
            }

            @Override
            public void onError(AdError e) {
                // Records the error before reporting, as in loadBrandCard.
                trackingData.setError(e);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
                listener.onError(e);
            }
        };

        try {
            trackingData.getData().setMediaId(PtgAdSdk.getConfig().getMediaId());
            trackingData.getData().setSlotId(adSlot.getPtgSlotID());
            trackingData.getData().setUid(adSlot.getUserID());
            trackingData.getData().setConsumerSlotId(adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId());
            trackingData.getData().setConsumerType(adSlot.getDispatchPolicyCustomerItem().getConsumerType());
            trackingData.setAdKey(adSlot.getDispatchPolicyCustomerItem().getAdKey());
            // The bid report is sent before the delegate call for flip marquee loads too.
            TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidTrackingUrls(), "inAppBid", trackingData);

            adSlot.setTrackingData(trackingData);
            provider.loadFlipMarqueeText(context, adSlot, trackingListener);
        } catch (Exception e ) {
            // Exceptions from the setup or the delegate call reach the caller as code -1 after
            // "inAppErr" is sent.
            trackingListener.onError(new AdErrorImpl(-1, e.getMessage()));
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot adSlot, ScrollMarqueeAdListener listener) {
        if (provider == null) {
            listener.onError(new AdErrorImpl(50001, "可用SDK为空，请确认分发策略配置，以及是否引用该模块"));
            return;
        }

        // Without a dispatch item the scroll marquee load stops with -1 before any tracking.
        if (adSlot.getDispatchPolicyCustomerItem() == null) {
            listener.onError(new AdErrorImpl(-1, "内部错误，无分发策略"));
            return;
        }

        String consumerSlotId = adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId();
        adSlot.setCodeID(consumerSlotId);

        final TrackingData trackingData = new TrackingData(adSlot.getPtgSlotID(),
                adSlot.getDispatchPolicyCustomerItem().getConsumerType(),
                consumerSlotId,
                adSlot.getRandomTime(),
                adSlot.getRandomToken());
        // The caller's listener receives results only after this wrapper has reported them.
        ScrollMarqueeAdListener trackingListener = new ScrollMarqueeAdListener() {
            @Override
            public void onMarqueeAdLoad(ScrollMarqueeTextAd ad) {
                trackingData.setErrorCode(0);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSucTrackingUrls(), "inAppBidSuc", trackingData);
                // Concurrent slots skip "bidSel" here; only "inAppBidSuc" is sent.
                if (!adSlot.isConcurrent()) {
                    TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSelectedTrackingUrls(), "bidSel", trackingData);
                }
                // The scroll marquee ad reaches the caller only through this adapter.
                ScrollMarqueeTextAd trackedAd = new PtgTrackingScrollMarqueeAdAdapter(ad, adSlot, trackingData);
                trackedAd.setAdInteractionListener(new DefaultRenderAdInteractionListener());
                listener.onMarqueeAdLoad(trackedAd);
            }

            @Override
            public void onError(AdError e) {
                // The error is stored in the shared data so the "inAppErr" report carries it.
                trackingData.setError(e);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
                listener.onError(e);
            }
        };

        try {
            trackingData.getData().setMediaId(PtgAdSdk.getConfig().getMediaId());
            trackingData.getData().setSlotId(adSlot.getPtgSlotID());
            trackingData.getData().setUid(adSlot.getUserID());
            trackingData.getData().setConsumerSlotId(adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId());
            trackingData.getData().setConsumerType(adSlot.getDispatchPolicyCustomerItem().getConsumerType());
            trackingData.setAdKey(adSlot.getDispatchPolicyCustomerItem().getAdKey());
            // "inAppBid" is sent before the delegate is invoked.
            TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidTrackingUrls(), "inAppBid", trackingData);

            adSlot.setTrackingData(trackingData);
            provider.loadScrollMarqueeText(context, adSlot, trackingListener);
        } catch (Exception e ) {
            // Any exception thrown in the try becomes a -1 error sent through the tracking
            // listener.
            trackingListener.onError(new AdErrorImpl(-1, e.getMessage()));
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot adSlot, RenderInteractiveAdListener listener) {
        if (provider == null) {
            listener.onError(new AdErrorImpl(50001, "可用SDK为空，请确认分发策略配置，以及是否引用该模块"));
            return;
        }

        // Same dispatch check as the other loads; the interactive ad is never requested without a
        // dispatch item.
        if (adSlot.getDispatchPolicyCustomerItem() == null) {
            listener.onError(new AdErrorImpl(-1, "内部错误，无分发策略"));
            return;
        }

        String consumerSlotId = adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId();
        adSlot.setCodeID(consumerSlotId);

        final TrackingData trackingData = new TrackingData(adSlot.getPtgSlotID(),
                adSlot.getDispatchPolicyCustomerItem().getConsumerType(),
                consumerSlotId,
                adSlot.getRandomTime(),
                adSlot.getRandomToken());
        // As in the other loads, this wrapper reports each result before forwarding it to the
        // caller.
        RenderInteractiveAdListener trackingListener = new RenderInteractiveAdListener() {
            @Override
            public void onRenderInteractiveAdLoad(PtgRenderInteractiveAd ad) {
                trackingData.setErrorCode(0);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSucTrackingUrls(), "inAppBidSuc", trackingData);
                // "bidSel" is sent only when the slot is not concurrent.
                if (!adSlot.isConcurrent()) {
                    TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidSelectedTrackingUrls(), "bidSel", trackingData);
                }
                // The caller receives this adapter, which holds the shared slot and tracking data.
                PtgRenderInteractiveAd trackedAd = new PtgTrackingPtgRenderInteractiveAdAdapter(ad, adSlot, trackingData);
                trackedAd.setAdInteractionListener(new DefaultRenderAdInteractionListener());
                listener.onRenderInteractiveAdLoad(trackedAd);
            }

            @Override
            public void onError(AdError e) {
                // Error details are saved before the "inAppErr" report so it carries them.
                trackingData.setError(e);
                TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
                listener.onError(e);
            }
        };

        try {
            trackingData.getData().setMediaId(PtgAdSdk.getConfig().getMediaId());
            trackingData.getData().setSlotId(adSlot.getPtgSlotID());
            trackingData.getData().setUid(adSlot.getUserID());
            trackingData.getData().setConsumerSlotId(adSlot.getDispatchPolicyCustomerItem().getConsumerSlotId());
            trackingData.getData().setConsumerType(adSlot.getDispatchPolicyCustomerItem().getConsumerType());
            trackingData.setAdKey(adSlot.getDispatchPolicyCustomerItem().getAdKey());
            // Bid tracking fires first, before the delegate starts loading.
            TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getBidTrackingUrls(), "inAppBid", trackingData);

            adSlot.setTrackingData(trackingData);
            // The delegate reports back through trackingListener, never directly to the caller's
            // listener.
            provider.loadRenderInteractiveAd(context, adSlot, trackingListener);
        } catch (Exception e ) {
            // Setup or delegate exceptions are turned into a -1 error, tracked and then forwarded
            // to the caller.
            trackingListener.onError(new AdErrorImpl(-1, e.getMessage()));
        }
    }
}
