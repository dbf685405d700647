/*
 * Adapts a KsInterstitialAd to PtgInteractionAd. setAdInteractionListener installs one SDK
 * listener that forwards clicks, shows and page dismissal, and showInteractionAd hands the show
 * call to ThreadUtils.runMain with video sound enabled. The ad id comes lazily from the filter
 * adapter passed to the constructor or from a later non-null replacement.
 */
package com.torvalia.ks.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.ThreadUtils;

import java.util.Map;

/**
 * @description 插屏广告管理类。
 */
public class KsInteractionExpressAdAdapter implements PtgInteractionAd {

    private final KsInterstitialAd mKsInterstitialAd;
    private String mAdId;
    private AdFilterAdapter adFilterAdapter;

    public KsInteractionExpressAdAdapter(KsInterstitialAd ad, AdFilterAdapter adapter) {
        this.mKsInterstitialAd = ad;
        this.adFilterAdapter = adapter;
    }

    @Override
    public void setAdInteractionListener(final AdInteractionListener adInteractionListener) {
        // Each call replaces the SDK listener and captures the given listener here, so only the
        // latest one receives events. A null listener is allowed because every forward is
        // null-checked.
        mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            // Only onPageDismiss reports a dismissal; onAdClosed, the skip callback and the video
            // callbacks are dropped.
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onPageDismiss() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdDismiss();
                }
            }

            public void onSkippedAd() {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
            }

            @Override
            public void onVideoPlayStart() {
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public void showInteractionAd(final Activity activity) {
        // Showing is passed to ThreadUtils.runMain, and each call builds a fresh play config with
        // sound enabled.
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                mKsInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
            }
        });
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {

    }

    @Override
    public String getAdId() {
        // Unlike in the feed adaptors, an empty id also counts as missing, so the lookup repeats
        // until a non-empty request id is found. adFilterAdapter must be non-null here because it
        // is dereferenced without a check.
        if (TextUtils.isEmpty(mAdId)) {
            AdInfo adInfo = adFilterAdapter.getAdInfo();
            if (adInfo != null) {
                mAdId = adInfo.getRequestId();
            }
        }
        return mAdId;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return adFilterAdapter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adAdapter) {
        // A null argument is ignored, and the current adapter is kept.
        if (adAdapter != null) {
            this.adFilterAdapter = adAdapter;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getConsumer() {
        return "ks";
    }

    @Override
    public int getInteractionType() {
        // Returns -1 directly, without the Transformer mapping that the feed adaptors use.
        return -1;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }
}
