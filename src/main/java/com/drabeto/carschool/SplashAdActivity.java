package com.drabeto.carschool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;

/**
 * Full-screen splash ad, opened by "jumpsplash". It loads a splash ad for the slot id of the
 * setting R.string.splash_ad_slot_id into its own container and finishes when the ad ends, is
 * skipped, fails or times out.
 */
public class SplashAdActivity extends Activity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        AdSlot slot = new AdSlot.Builder()
                .setPtgSlotId(getString(R.string.splash_ad_slot_id))
                .setAdContainer(container)
                .build();
        PtgAdSdk.get().loadSplashAd(this, slot, new PtgAdNative.SplashAdListener() {
            @Override
            public void onError(AdError error) {
                Logger.e("splash ad error " + error.getErrorCode() + ": " + error.getMessage());
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onSplashAdLoad(PtgSplashAd ad) {
                ad.setSplashInteractionListener(new PtgSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
            }
        });
    }
}
