/*
 * Loads a reward video ad through an SDK ad-native object created from the given context and
 * reports the result to the caller's listener. Each load first checks that the object exists, then
 * builds an SDK slot from the caller's AdSlot. SDK no-ad errors are mapped to 10000 and other
 * errors pass through unchanged. A loaded ad is wrapped, together with its slot and a filter
 * adapter, in an adaptor for the listener. Both SDK cache callbacks are forwarded as the
 * listener's single onRewardVideoCached.
 */
package com.torvalia.tt.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.adapter.TTRewardVideoAdAdaptor;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.filter.TTRewardVideoAdFilterAdapter;
import com.torvalia.tt.utils.TTErrorUtils;
import com.torvalia.tt.utils.TTSlotBuilder;

/**
 * 封装了穿山甲的激励广告
 **
 */
public class TTRewardVideoAdLoader {

    private static final String TAG = "TTRewardVideoAdManager";

    private final TTAdNative mTTAdNative;

    public TTRewardVideoAdLoader(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    /**
     * Fails at once with 50003 when the ad-native object is missing. Otherwise results arrive
     * through the SDK listener.
     */
    public void loadRewardVideoAd(final AdSlot adSlot, final PtgAdNative.RewardVideoAdListener listener) {
        if (!checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        // The reward slot is built with the same express slot builder that the interstitial loader
        // uses.
        com.bytedance.sdk.openadsdk.AdSlot finalAdSlot = TTSlotBuilder.buildExpressSlot(adSlot);
        mTTAdNative.loadRewardVideoAd(finalAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // No-ad codes become 10000, matching the null-ad case below. Other codes keep the
                // SDK's code and message.
                if (TTErrorUtils.isNoAd(code)) {
                    listener.onError(new AdErrorImpl(10000, "TTRewardVideoAdManager no ad"));
                } else {
                    //或者其他错误
                    listener.onError(new AdErrorImpl(code, message));
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad counts as no fill, reported with code 10000.
                if (ad == null) {
                    listener.onError(new AdErrorImpl(10000, "TTRewardVideoAdManager no ad or ad error"));
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAdAdaptor(ad, adSlot,
                        new TTRewardVideoAdFilterAdapter(adSlot, ad)));
            }

            @Override
            public void onRewardVideoCached() {
                listener.onRewardVideoCached();
            }

            // The cached ad instance is not passed on. The listener only learns that caching
            // finished, as with the no-argument overload.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * Returns false and logs an error only when the ad-native object is null.
     */
    private boolean checkRequirement() {
        if (mTTAdNative == null) {
            Logger.e("sdk not init");
            return false;
        }
        return true;
    }
}
