// Stand-in for the vivo ad SDK's native ad request: answers one NativeResponse built from the
// position id, or no ad for an empty one.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Collections;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onNoAD(new AdError(VivoAdError.NO_AD, "no ad"));
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeResponse(params.getPositionId(), listener)));
            }
        }, 0);
    }
}
