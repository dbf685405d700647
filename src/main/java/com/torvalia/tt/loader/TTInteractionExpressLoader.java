/*
 * Loads one express interstitial ad through an SDK ad-native object, which is created per loader
 * from a shared manager holder, and hands the ad to the caller's listener wrapped in an adapter.
 * Each load first checks that the ad-native object exists, then builds an SDK slot from the
 * caller's AdSlot. SDK no-ad codes are mapped to 10000, and other errors are passed through
 * unchanged. On success only the first ad in the list is used. Its download listener, custom
 * dislike dialog and dislike callback are attached only when the slot's dislike config supplies a
 * live activity, and the ad is rendered before the adapter is delivered.
 */
package com.torvalia.tt.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTInteractionExpressAdAdapter;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.config.TTConfig;
import com.torvalia.tt.config.TTDislikeConfig;
import com.torvalia.tt.filter.TTInteractionExpressAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;
import com.torvalia.tt.utils.Transformer;

import java.util.List;

/**
 * 封装了穿山甲的插屏广告
 **
 */
public class TTInteractionExpressLoader {
    private static final String TAG = "TTInteractionExpressAdManager";

    /**
     * Set once in the constructor. If the holder returned null, checkRequirement fails and every
     * load reports 50003 without calling into it.
     */
    private final TTAdNative mTTAdNative;

    public TTInteractionExpressLoader(Activity activity) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * Returns at once with 50003 when checkRequirement fails. Otherwise the outcome arrives
     * asynchronously through the SDK listener below.
     */
    public void loadInteractionExpressAd(final AdSlot adSlot, final PtgAdNative.InteractionExpressAdListener listener) {
        if (!checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }
        mTTAdNative.loadInteractionExpressAd(TTSlotBuilder.buildExpressSlot(adSlot),
                new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

                // SDK codes that TTErrorUtils classes as no-ad become 10000, the same code used
                // for an empty ad list in onNativeExpressAdLoad. Any other code and its message
                // are forwarded as is.
                if (TTErrorUtils.isNoAd(code)) {
                    listener.onError(new AdErrorImpl(10000, "TTInteractionExpressAdManager no ad"));
                } else {
                    //或者其他错误
                    listener.onError(new AdErrorImpl(code, message));
                }

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list, or a null first element, counts as no fill with code
                // 10000. Ads after the first are ignored.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    //或者广告填充错误
                    listener.onError(new AdErrorImpl(10000, "TTInteractionExpressAdManager no ad or ad error"));
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The dislike config is built here only to read its activity. configTTAd builds it
                // again from the same slot.
                TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);
                Activity activity = adDislike.getInteractionActivity();
                if (ad != null) {
                    // When the activity is missing or finishing, the ad is still rendered and
                    // delivered, but without a download listener, custom dislike dialog or dislike
                    // callback.
                    if (activity != null && !activity.isFinishing()) {
                        configTTAd(adSlot, ad);
                    }
                    // Rendering is started before the caller receives the adapter. The filter
                    // adapter gets the same slot and ad, and the caller's listener is also handed
                    // to the adapter.
                    ad.render();
                    listener.onInteractionAdLoad(
                            new TTInteractionExpressAdAdapter(ad,
                                    new TTInteractionExpressAdFilterAdapter(adSlot, ad),
                                    listener));
                } else {
                    //或者广告填充错误
                    listener.onError(new AdErrorImpl(10000, "TTInteractionExpressAdManager no ad or ad error"));
                }
            }
        });
    }

    /**
     * Each optional setting is applied only when its source is non-null. A slot with no TTConfig
     * download listener, no custom dialog and no activity leaves the ad unchanged.
     */
    private void configTTAd(AdSlot adSlot, final TTNativeExpressAd ad) {

        TTConfig config = adSlot.getConfig(TTConfig.class);
        if (config != null && config.getDownloadListener() != null) {
            ad.setDownloadListener(Transformer.
                    wrapperAppDownloadListener(config.getDownloadListener()));
        }

        final TTDislikeConfig.AdDislike adDislike = Transformer.buildAdDislike(adSlot);

        final PtgDislikeDialogAbstract dislikeDialog = adDislike.getCustomDialog();

        if (dislikeDialog != null) {
            // The SDK dialog is a bridge built with the custom dialog's context. The layout id,
            // list view ids and layout params are read from the custom dialog each time the SDK
            // asks for them.
            ad.setDislikeDialog(new TTDislikeDialogAbstract(dislikeDialog.getContext()) {
                @Override
                public int getLayoutId() {
                    return dislikeDialog.getLayoutId();
                }

                @Override
                public int[] getTTDislikeListViewIds() {
                    return dislikeDialog.getPtgDislikeListViewIds();
                }

                @Override
                public ViewGroup.LayoutParams getLayoutParams() {
                    return dislikeDialog.getLayoutParams();
                }
            });
        }

        Activity activity = adDislike.getInteractionActivity();
        if (activity != null) {
            // Each event checks getInteractionCallback again and is dropped when it returns null.
            // The position, value and enforce arguments are forwarded unchanged.
            ad.setDislikeCallback(activity,
                    new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {
                            if (adDislike.getInteractionCallback() != null) {
                                adDislike.getInteractionCallback().onShow();
                            }
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            if (adDislike.getInteractionCallback() != null) {
                                adDislike.getInteractionCallback().onSelected(position, value, enforce);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (adDislike.getInteractionCallback() != null) {
                                adDislike.getInteractionCallback().onCancel();
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when the ad-native object exists, and logs an error otherwise.
     */
    private boolean checkRequirement() {
        if (mTTAdNative == null) {
            Logger.e("sdk not init");
        } else {
            return true;
        }
        return false;
    }
}
