package com.torvalia.adsdk.lib.interf;

import android.app.Activity;

import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.util.Map;

public interface PtgRewardVideoAd {

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(PtgAppDownloadListener listener);

    void setShowDownLoadBar(boolean show);

    void showRewardVideoAd(Activity activity);

    void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes scenes, String scenesName);

    int getRewardVideoAdType();

    Map<String, Object> getMediaExtraInfo();

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
