/*
 * Wraps one loaded KS reward-video ad behind the PtgRewardVideoAd interface, so callers can show
 * it and get its events through the shared listener types. Once setRewardAdInteractionListener is
 * called, the KS ad's playback callbacks are mapped one-to-one onto the caller's
 * RewardAdInteractionListener. showRewardVideoAd(Activity) plays the ad only when the SDK reports
 * it enabled. The ad id is read lazily from the filter adapter's AdInfo and then cached, so it
 * depends on the filter adapter given at construction or set later.
 */
package com.torvalia.ks.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ks.utils.Transformer;

import java.util.Map;

public class KsRewardVideoAdAdaptor implements PtgRewardVideoAd {

    /**
     * The SDK ad that every delegating call goes to; it is set once and never replaced.
     */
    private final KsRewardVideoAd mRewardVideoAd;
    private String adId;
    /**
     * Source of the AdInfo used by getAdId. setAdFilterAdapter can replace it but never sets it
     * back to null.
     */
    private AdFilterAdapter filterAdapter;

    public KsRewardVideoAdAdaptor(final KsRewardVideoAd rewardVideoAd, AdSlot adSlot, AdFilterAdapter rewardVideoAdFilterAdapter) {
        this.mRewardVideoAd = rewardVideoAd;
        this.filterAdapter = rewardVideoAdFilterAdapter;
    }

    @Override
    public void setRewardAdInteractionListener(final RewardAdInteractionListener rewardAdInteractionListener) {
        // Each call registers a new bridge, so the latest listener wins. A null listener is
        // tolerated because every callback checks it.
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onPageDismiss() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onAdClose();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onAdShow();
                }
            }

            // The KS callback carries no amount or name, so the caller always sees verified=true,
            // an amount of 0 and an empty name.
            @Override
            public void onRewardVerify() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onRewardVerify(true, 0, "");
                }
            }
        });
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return Transformer.ptgInteractionType(-1);
    }

    @Override
    public void setDownloadListener(final PtgAppDownloadListener ptgAppDownloadListener) {
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getRewardVideoAdType() {
        return -1;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isAdEnable()) {
                // Shows the ad only when isAdEnable is true; otherwise the call does nothing and
                // no callback fires. Null is passed as the play configuration.
                mRewardVideoAd.showRewardVideoAd(activity, null);
            }
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes ritScenes, String scenesGroupId) {

    }

    @Override
    public String getAdId() {
        // Caches the request id the first time one is found. While there is no filter adapter or
        // AdInfo, this returns null and tries again on the next call. Once the id is cached, a
        // later setAdFilterAdapter does not change it.
        if (TextUtils.isEmpty(adId)) {
            AdInfo adInfo = null == filterAdapter ? null : filterAdapter.getAdInfo();
            adId = null == adInfo ? null : adInfo.getRequestId();
        }
        return adId;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return filterAdapter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        // A null argument is ignored, so getAdId and getAdFilterAdapter keep using the previous
        // adapter.
        if (adFilterAdapter == null) {
            return;
        }
        this.filterAdapter = adFilterAdapter;
    }

    @Override
    public String getConsumer() {
        return "ks";
    }
}
