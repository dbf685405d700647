/*
 * Wraps a rewarded video ad from the heytap mobad SDK as a PtgRewardVideoAd and acts as the SDK
 * ad's listener. The constructor creates the SDK ad with this adapter as its callback. load()
 * requests the ad with parameters built from the global SDK config, and onAdSuccess passes this
 * adapter to the load listener so the caller can show it. During playback, SDK events for start,
 * completion, error, close, click and reward are forwarded to the RewardAdInteractionListener.
 * That listener is null until setRewardAdInteractionListener is called, so any events before then
 * are dropped.
 */
package com.torvalia.op.adapter;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OpRewardVideoAdAdaptor implements PtgRewardVideoAd, IRewardVideoAdListener {

    private final AdSlot adSlot;
    private WeakReference<Context> context;
    private PtgAdNative.RewardVideoAdListener listener;
    private RewardAdInteractionListener adInteractionListener;
    private RewardVideoAd mRewardAd;

    public OpRewardVideoAdAdaptor(Context context, AdSlot adSlot,
                                  PtgAdNative.RewardVideoAdListener listener) {
        this.adSlot = adSlot;
        this.context = new WeakReference<Context>(context);
        this.listener = listener;

        mRewardAd = new RewardVideoAd(context, adSlot.getCodeId(), this);
    }

    /**
     * The adSlot argument is not read; only the global request timeout shapes the parameters.
     */
    private RewardVideoAdParams getParams(AdSlot adSlot) {
        RewardVideoAdParams.Builder builder = new RewardVideoAdParams.Builder();

        // A configured timeout of 0 or below leaves the builder's default fetch timeout in place.
        // A positive value, for example 3000, is passed through unchanged.
        if (PtgAdSdk.getConfig().getRequestOverTime() > 0) {
            builder.setFetchTimeout(PtgAdSdk.getConfig().getRequestOverTime());
        }

        return builder.build();
    }

    public void load() {
        mRewardAd.loadAd(getParams(adSlot));
    }

    @Override
    public void onAdSuccess() {
        if (listener != null) {
            listener.onRewardVideoAdLoad(this);
        }
    }

    @Override
    public void onAdFailed(int code, String msg) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(code, msg));
        }
    }

    @Override
    public void onAdClick(long l) {
        if (adInteractionListener != null) {
            adInteractionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void destroy() {
        mRewardAd.destroyAd();
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getConsumer() {
        return "op";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener downloadListener) {

    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Asking to show before the SDK reports the ad ready does not call showAd. It sends error
        // 50007 to the load listener instead.
        if (mRewardAd.isReady()) {
            mRewardAd.showAd();
        } else {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50007, "reward ad is not read"));
            }
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, PtgAdconstant.RitScenes ritScenes, String s) {
        showRewardVideoAd(activity);
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adapter) {

    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public int getRewardVideoAdType() {
        return 0;
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void setShowDownLoadBar(boolean b) {

    }

    @Override
    public void onReward(Object... objects) {
        if (adInteractionListener != null) {
            adInteractionListener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
        }
    }

    @Override
    public void onLandingPageClose() {

    }

    @Override
    public void onLandingPageOpen() {

    }

    @Override
    public void onVideoPlayStart() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
    }

    @Override
    public void onVideoPlayComplete() {
        if (adInteractionListener != null) {
            adInteractionListener.onVideoComplete();
        }
    }

    @Override
    public void onVideoPlayError(String s) {
        if (adInteractionListener != null) {
            adInteractionListener.onVideoError();
        }
    }

    @Override
    public void onVideoPlayClose(long l) {
        if (adInteractionListener != null) {
            adInteractionListener.onSkippedVideo();
        }
    }
}
