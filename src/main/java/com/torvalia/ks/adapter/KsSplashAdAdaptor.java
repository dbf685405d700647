/*
 * Adapts a KS splash-screen ad to the PtgSplashAd interface. The constructor immediately asks the
 * SDK for the ad view and registers a bridge that forwards click, show, end and skip events to the
 * AdInteractionListener set when each event fires. load() then places that view into a container.
 * A show error is reported as time-over, so callers see the splash end either way, and the ad id
 * is pulled lazily from the filter adapter's AdInfo.
 */
package com.torvalia.ks.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ks.filter.KsSplashAdFilterAdapter;

public class KsSplashAdAdaptor implements PtgSplashAd {

    private final KsSplashScreenAd splashAd;
    private final AdSlot adSlot;
    /**
     * Fallback container, used when the slot's original container is null or has no parent.
     */
    private final ViewGroup adContainer;
    /**
     * Created in the constructor by initAdvert. load only attaches it while it has no parent, so
     * repeated load calls do not add it twice.
     */
    private View adView;
    /**
     * Read when each event fires rather than captured when the view is made, so a listener set
     * after construction still receives events.
     */
    private AdInteractionListener adInteractionListener;
    private AdFilterAdapter adFilterAdapter;
    private String adId;

    public KsSplashAdAdaptor(Activity activity, AdSlot adSlot, ViewGroup adContainer, KsSplashScreenAd ksSplashScreenAd, KsSplashAdFilterAdapter adFilterAdapter) {
        this.adSlot = adSlot;
        this.adContainer = adContainer;
        this.splashAd = ksSplashScreenAd;
        this.adFilterAdapter = adFilterAdapter;
        // The view must exist before load can attach it. Building it here also registers the
        // listener bridge before any caller code runs.
        initAdvert(activity);
    }

    @Override
    public void load() {
        // Does nothing when there is no fallback container, no view, or the view is already
        // attached somewhere.
        if (adContainer != null && null != adView && null == adView.getParent()) {
            ViewGroup refAdContainer = adSlot.getOriginalAdContainer();
            // Prefers the slot's original container, but only while it is still in a view
            // hierarchy. For example, an original container removed from its parent falls back to
            // adContainer.
            if (null == refAdContainer || null == refAdContainer.getParent()) {
                refAdContainer = adContainer;
            }
            // Clears the chosen container so the ad view is its only child.
            refAdContainer.removeAllViews();
            refAdContainer.addView(adView);
        }
    }

    @Override
    public void preload() {
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener ptgAppDownloadListener) {
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            AdInfo adInfo = adFilterAdapter == null ? null : adFilterAdapter.getAdInfo();
            // Fills adId only when an AdInfo exists; otherwise adId stays empty and the next call
            // tries again.
            adId = TextUtils.isEmpty(adId) && null != adInfo ?
                    adInfo.getRequestId() : adId;
        }
        return adId;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return adFilterAdapter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        if (adFilterAdapter == null) {
            return;
        }
        this.adFilterAdapter = adFilterAdapter;
    }

    @Override
    public String getConsumer() {
        return "ks";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    private void initAdvert(Activity activity) {
        adView = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdShowError(int code, String extra) {
                // The splash listener has no error callback: a failed show ends the splash as its
                // countdown does, so the caller does not wait on it.
                if (adInteractionListener != null) {
                    adInteractionListener.onAdTimeOver();
                }
            }

            @Override
            public void onAdShowStart() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            @Override
            public void onAdShowEnd() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdTimeOver();
                }
            }

            @Override
            public void onSkippedAd() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdSkip();
                }
            }
        });
    }
}
