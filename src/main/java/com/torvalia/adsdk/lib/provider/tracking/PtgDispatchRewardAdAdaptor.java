/*
 * Wraps a reward video ad, forwarding most calls to it unchanged, and intercepts its interaction
 * listener so that impressions and download-bar clicks hit the tracking URLs of the slot's
 * dispatch policy item before the caller is told. The TrackingData passed in holds a
 * first-impression flag that the listener reads and clears, so impression tracking fires once per
 * TrackingData object. No tracking happens unless setRewardAdInteractionListener is called,
 * because the wrapper listener is installed only there.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import android.app.Activity;

import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

import java.util.Map;

public class PtgDispatchRewardAdAdaptor implements PtgRewardVideoAd {
    private PtgRewardVideoAd ad;
    private AdSlot slot;
    private TrackingData trackingData;

    /**
     * Package-private, so only code in this package can build the wrapper.
     */
    PtgDispatchRewardAdAdaptor(PtgRewardVideoAd ad, AdSlot adSlot, TrackingData trackingData) {
        this.ad = ad;
        this.slot = adSlot;
        this.trackingData = trackingData;
    }

    @Override
    public String getAdId() {
        return ad.getAdId();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return ad.getAdFilterAdapter();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        ad.setAdFilterAdapter(adFilterAdapter);
    }

    @Override
    public int getInteractionType() {
        return ad.getInteractionType();
    }

    @Override
    public String getConsumer() {
        return ad.getConsumer();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        ad.showRewardVideoAd(activity);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return ad.getMediaExtraInfo();
    }

    @Override
    public void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes ritScenes, String scenesName) {
        ad.showRewardVideoAd(activity, ritScenes, scenesName);
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        ad.setShowDownLoadBar(show);
    }

    @Override
    public int getRewardVideoAdType() {
        return ad.getRewardVideoAdType();
    }

    @Override
    public void setRewardAdInteractionListener(final RewardAdInteractionListener rewardAdInteractionListener) {
        // The caller's listener is not null-checked, so it must be non-null: every callback below
        // calls it directly.
        ad.setRewardAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // After the first impression, later onAdShow calls return here without reaching
                // the caller's listener either. For example, the first show tracks and forwards,
                // and a second show does nothing.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // When the ad's filter adapter has ad info, its JSON text goes along as extra
                // parameters. Otherwise the impression is tracked without them.
                if (ad.getAdFilterAdapter() != null && ad.getAdFilterAdapter().getAdInfo() != null) {

                    String extraParams = ad.getAdFilterAdapter().getAdInfo().toJSON().toString();
                    TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData, extraParams);

                } else {
                    TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData);
                }
                // The flag is cleared after tracking and before forwarding, so a re-entrant
                // onAdShow from the caller's listener is already blocked.
                trackingData.setFirstImp(false);
                rewardAdInteractionListener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                // Clicks have no first-only guard, so each click sends the click tracking URLs
                // again.
                TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getClickTrackingUrls(), "inAppClick", trackingData);
                rewardAdInteractionListener.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                // The remaining callbacks are passed straight to the caller and send no tracking.
                rewardAdInteractionListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                rewardAdInteractionListener.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                rewardAdInteractionListener.onVideoError();
            }

            @Override
            public void onRewardVerify(boolean verified, int amount, String name) {
                rewardAdInteractionListener.onRewardVerify(verified, amount, name);
            }

            @Override
            public void onSkippedVideo() {
                rewardAdInteractionListener.onSkippedVideo();
            }


        });
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener appDownloadListener) {
        ad.setDownloadListener(appDownloadListener);
    }


}
