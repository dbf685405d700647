// Stand-in for the vivo ad SDK's reward video: showAd covers the activity with the ad's word and
// a "关闭" control; the "video" starts when shown and completes 5 s later.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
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

    public void showAd(Activity activity) {
        StandIn.overlay(activity, "vivo reward video " + params.getPositionId(), () -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                StandIn.post(mediaListener::onVideoCompletion, 5000);
            }
        }, listener::onAdClick, listener::onAdClose);
    }
}
