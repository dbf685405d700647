// Stand-in for the vivo ad SDK's banner: the banner is a word view that reports show when
// attached and click when clicked; an empty position id answers no ad.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onAdFailed(new VivoAdError(VivoAdError.NO_AD, "no ad"));
                return;
            }
            listener.onAdReady(StandIn.word(activity, "vivo banner " + params.getPositionId(),
                    listener::onAdShow, listener::onAdClick));
        }, 0);
    }
}
