// Stand-in for the vivo ad SDK's interstitial: showAd covers the activity with the ad's word and
// a "关闭" control; an empty position id answers no ad.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;
    private final AdParams params;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(VivoAdError.NO_AD, "no ad"));
            } else {
                listener.onAdReady();
            }
        }, 0);
    }

    public void showAd() {
        StandIn.overlay(activity, "vivo interstitial " + params.getPositionId(),
                listener::onAdShow, listener::onAdClick, listener::onAdClose);
    }
}
