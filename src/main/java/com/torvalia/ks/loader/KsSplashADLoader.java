/*
 * Requests one splash-screen ad from the KS SDK for an AdSlot and hands the result to a
 * PtgAdNative.SplashAdListener. loadSplashAd checks the slot and its container, then builds a
 * KsScene from the slot's code id and registers an SDK callback. On success the callback picks a
 * container, and addView wraps the ad in a KsSplashAdAdaptor together with a
 * KsSplashAdFilterAdapter. The Activity is held weakly, and the slot is stored in a field so that
 * addView can reach it.
 */
package com.torvalia.ks.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.ks.adapter.KsSplashAdAdaptor;
import com.torvalia.ks.filter.KsSplashAdFilterAdapter;

import java.lang.ref.WeakReference;

public class KsSplashADLoader {

    /**
     * Because this is a weak reference, the loader does not keep the Activity alive, so
     * mContext.get() can return null by the time addView runs. That null is passed on to the
     * adaptor unchanged.
     */
    private final WeakReference<Activity> mContext;
    /**
     * This field is assigned only after loadSplashAd's checks pass, and addView reads it, so
     * addView must run only after a successful loadSplashAd.
     */
    private AdSlot adSlot;


    public KsSplashADLoader(Activity context) {
        this.mContext = new WeakReference<>(context);
    }


    /**
     * Loads a splash ad into the slot's container; falls back to the original container if the current one is gone.
     */
    public void loadSplashAd(final AdSlot adSlot, final PtgAdNative.SplashAdListener splashAdListener) {
        // checkRequirement returns true, so this 50003 branch is reached only for a null slot.
        // Every error path here tests the listener for null, so with a null listener all failures
        // go unreported.
        if (!checkRequirement() || adSlot == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(50003, "Provider不可用"));
            }
            return;
        }

        if (adSlot.getAdContainer() == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(50000, "not container provide"));
            }
            return;
        }

        this.adSlot = adSlot;

        // Long.parseLong throws NumberFormatException for a null or non-numeric code id, and it
        // propagates out of this method; KsProvider catches it and reports code -1.
        KsScene scene = new KsScene.Builder(Long.parseLong(adSlot.getCodeId()))
                .needShowMiniWindow(true)
                .build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (splashAdListener != null) {
                    splashAdListener.onError(new AdErrorImpl().setErrorCode(code).setMessage(msg));
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {

                // The container is read again at callback time instead of being captured at
                // request time. A container removed from the slot in the meantime is therefore
                // noticed, and code 50000 is sent only when both containers are null.
                ViewGroup container = adSlot.getAdContainer();

                if (container == null) {
                    container = adSlot.getOriginalAdContainer();
                }

                if (container == null) {
                    if (splashAdListener != null) {
                        splashAdListener.onError(new AdErrorImpl(50000, "not container or loss"));
                    }
                    return;
                }

                addView(container, ksSplashScreenAd, splashAdListener);
            }
        });
    }


    /**
     * Despite its name, this method adds no view to the container. It only passes the container to
     * KsSplashAdAdaptor, and the listener receives that adaptor rather than the raw SDK ad.
     */
    private void addView(ViewGroup container, KsSplashScreenAd ksSplashScreenAd, PtgAdNative.SplashAdListener splashAdListener) {
        if (splashAdListener != null) {
            splashAdListener.onSplashAdLoad(new KsSplashAdAdaptor(mContext.get(), adSlot, container, ksSplashScreenAd,
                    new KsSplashAdFilterAdapter(adSlot, ksSplashScreenAd)));
        }
    }

    private boolean checkRequirement() {
        return true;
    }


}
