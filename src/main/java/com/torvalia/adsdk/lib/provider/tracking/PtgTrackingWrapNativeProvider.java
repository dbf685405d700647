package com.torvalia.adsdk.lib.provider.tracking;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

/**
 * The native formats' twin of PtgTrackingWrapRenderProvider: around one provider's loads it sends
 * "inAppBid", then "inAppBidSuc" and "bidSel" or "inAppErr", and wraps the loaded ads in the
 * PtgDispatch* adapters, which track their impressions and clicks. The slot must carry its
 * dispatch policy item. A loaded splash ad is handed on, then shown in the slot's container
 * through its load().
 */
public class PtgTrackingWrapNativeProvider {

    private final PtgAdNative provider;

    public PtgTrackingWrapNativeProvider(PtgAdNative provider) {
        this.provider = provider;
    }

    public String getName() {
        return provider.getName();
    }

    private static TrackingData begin(AdSlot slot) {
        DispatchPolicyCustomerItem item = slot.getDispatchPolicyCustomerItem();
        TrackingData trackingData = new TrackingData(slot.getPtgSlotID(), item.getConsumerType(),
                item.getConsumerSlotId(), slot.getRandomTime(), slot.getRandomToken());
        trackingData.getData().setMediaId(PtgAdSdk.getConfig().getMediaId()).setSlotId(slot.getPtgSlotID())
                .setUid(slot.getUserID()).setConsumerSlotId(item.getConsumerSlotId())
                .setConsumerType(item.getConsumerType());
        trackingData.setAdKey(item.getAdKey());
        TrackingManager.get().doActionTracking(item.getBidTrackingUrls(), "inAppBid", trackingData);
        slot.setTrackingData(trackingData);
        return trackingData;
    }

    private static void loaded(AdSlot slot, TrackingData trackingData) {
        trackingData.setErrorCode(0);
        TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getBidSucTrackingUrls(), "inAppBidSuc", trackingData);
        if (!slot.isConcurrent()) {
            TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getBidSelectedTrackingUrls(), "bidSel", trackingData);
        }
    }

    private static void failed(AdSlot slot, TrackingData trackingData, AdError error) {
        trackingData.setError(error);
        TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
    }

    private static AdError thrown(Exception e) {
        return new AdErrorImpl(-1, String.valueOf(e.getMessage()));
    }

    public void loadAutoRenderAd(Context context, final AdSlot slot, final PtgAdNative.FeedAdListener listener) {
        final TrackingData trackingData = begin(slot);
        PtgAdNative.FeedAdListener wrapped = new PtgAdNative.FeedAdListener() {
            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
        try {
            provider.loadAutoRenderAd(context, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadSplashAd(Activity activity, final AdSlot slot, final PtgAdNative.SplashAdListener listener) {
        final TrackingData trackingData = begin(slot);
        PtgAdNative.SplashAdListener wrapped = new PtgAdNative.SplashAdListener() {
            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public void onSplashAdLoad(PtgSplashAd ad) {
                loaded(slot, trackingData);
                listener.onSplashAdLoad(ad);
                ad.load();
            }

            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
        try {
            provider.loadSplashAd(activity, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    private static PtgAdNative.NativeExpressAdListener express(final AdSlot slot, final PtgAdNative.NativeExpressAdListener listener) {
        final TrackingData trackingData = begin(slot);
        return new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ad) {
                loaded(slot, trackingData);
                listener.onNativeExpressAdLoad(new PtgDispatchDrawFeedAdAdaptor(ad, slot, trackingData));
            }

            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
    }

    public void loadNativeExpressAd(Context context, AdSlot slot, PtgAdNative.NativeExpressAdListener listener) {
        PtgAdNative.NativeExpressAdListener wrapped = express(slot, listener);
        try {
            provider.loadNativeExpressAd(context, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadBannerExpressAd(Activity activity, AdSlot slot, PtgAdNative.NativeExpressAdListener listener) {
        PtgAdNative.NativeExpressAdListener wrapped = express(slot, listener);
        try {
            provider.loadBannerExpressAd(activity, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadDrawExpressAd(Activity activity, AdSlot slot, PtgAdNative.NativeExpressAdListener listener) {
        PtgAdNative.NativeExpressAdListener wrapped = express(slot, listener);
        try {
            provider.loadDrawExpressAd(activity, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadRewardVideoAd(Context context, final AdSlot slot, final PtgAdNative.RewardVideoAdListener listener) {
        final TrackingData trackingData = begin(slot);
        PtgAdNative.RewardVideoAdListener wrapped = new PtgAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(PtgRewardVideoAd ad) {
                loaded(slot, trackingData);
                listener.onRewardVideoAdLoad(new PtgDispatchRewardAdAdaptor(ad, slot, trackingData));
            }

            @Override
            public void onRewardVideoCached() {
                listener.onRewardVideoCached();
            }

            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
        try {
            provider.loadRewardVideoAd(context, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadInteractionExpressAd(Activity activity, final AdSlot slot, final PtgAdNative.InteractionExpressAdListener listener) {
        final TrackingData trackingData = begin(slot);
        PtgAdNative.InteractionExpressAdListener wrapped = new PtgAdNative.InteractionExpressAdListener() {
            @Override
            public void onInteractionAdLoad(PtgInteractionAd ad) {
                loaded(slot, trackingData);
                listener.onInteractionAdLoad(ad);
            }

            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
        try {
            provider.loadInteractionExpressAd(activity, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }

    public void loadInteractiveActivityPage(Context context, final AdSlot slot, final PtgAdNative.InteractiveActivityAdListener listener) {
        final TrackingData trackingData = begin(slot);
        PtgAdNative.InteractiveActivityAdListener wrapped = new PtgAdNative.InteractiveActivityAdListener() {
            @Override
            public void onInteractiveActivityAdLoad(PtgInteractiveActivityAd ad) {
                loaded(slot, trackingData);
                listener.onInteractiveActivityAdLoad(new PtgDispatchInteractiveActivityAdAdapter(slot, ad));
            }

            @Override
            public void onError(AdError error) {
                failed(slot, trackingData, error);
                listener.onError(error);
            }
        };
        try {
            provider.loadInteractiveActivityPage(context, slot, wrapped);
        } catch (Exception e) {
            wrapped.onError(thrown(e));
        }
    }
}
