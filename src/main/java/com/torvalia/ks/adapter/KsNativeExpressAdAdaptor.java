/*
 * Wraps a KsFeedAd as a PtgNativeExpressAdWrapper whose view is created in the constructor from
 * the given Activity and kept hidden until render() makes it visible. One SDK listener, installed
 * at construction, forwards clicks and shows to the express listener and a dislike click to the
 * AdInteractionListener as onAdDismiss. It reads those fields when each event fires. The ad id is
 * read lazily from the filter adapter built from the slot. requestCachedAds returns null rather
 * than an empty collection, and both cache hooks do nothing.
 */
package com.torvalia.ks.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.interf.AdFilterCreator;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAdWrapper;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ks.utils.Transformer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class KsNativeExpressAdAdaptor implements PtgNativeExpressAdWrapper {
    private final KsFeedAd ksFeedAd;
    private AdFilterAdapter adFilterAdapter;
    private String mAdId;
    /**
     * Created once in initAdvert and may be null if the SDK returns no view; in that case render()
     * reports nothing.
     */
    private View adView;

    private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;
    private PtgNativeExpressAd.AdInteractionListener adInteractionListener;

    public KsNativeExpressAdAdaptor(Activity activity, AdSlot adSlot, KsFeedAd ksFeedAd, List<KsFeedAd> ksNativeExpressAdCache, AdLoadCallback<PtgNativeExpressAd> mCacheLifeCb, AdFilterCreator<KsFeedAd> mAdAdFilterCreator) {
        this.ksFeedAd = ksFeedAd;
        // mAdAdFilterCreator must be non-null or construction throws; the filter adapter is ready
        // before initAdvert runs.
        adFilterAdapter = mAdAdFilterCreator.create(adSlot, ksFeedAd);
        // The view is built against the Activity passed in and starts hidden, so it shows nothing
        // until render() is called.
        initAdvert(activity);
    }

    private void initAdvert(Activity activity) {
        adView = ksFeedAd.getFeedView(activity);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        // The forwarding listener reads the listener fields when events arrive, so listeners set
        // after construction still receive them.
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (expressAdInteractionListener != null) {
                    expressAdInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                if (expressAdInteractionListener != null) {
                    expressAdInteractionListener.onAdShow();
                }
            }

            @Override
            public void onDislikeClicked() {
                // A dislike click is reported only to the AdInteractionListener, as a dismissal.
                if (adInteractionListener != null) {
                    adInteractionListener.onAdDismiss();
                }
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return adView;
    }

    @Override
    public int getImageMode() {
        //不做细分
        return Transformer.ptgImageMode(-1);
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener) {
        // adInteractionListener is left unchanged, so a listener set earlier through the other
        // overload still gets dislike events.
        this.expressAdInteractionListener = expressAdInteractionListener;
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.AdInteractionListener expressAdInteractionListener) {
        // One object fills both fields, so its clicks and shows arrive through the express field
        // and its dislikes through the other.
        this.expressAdInteractionListener = expressAdInteractionListener;
        this.adInteractionListener = expressAdInteractionListener;
    }

    @Override
    public void render() {
        // With no view, no listener is called, neither for success nor for failure.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            if (expressAdInteractionListener != null) {
                // When the AdInteractionListener overload was used, both fields hold one object,
                // which is told once.
                expressAdInteractionListener.onRenderSuccess(adView);
            }
            // For example, set A through the express overload and then B through the other; both
            // fields now hold B, so B is told once and A is not told at all.
            if (adInteractionListener != null && adInteractionListener != expressAdInteractionListener) {
                adInteractionListener.onRenderSuccess(adView);
            }
        }
    }

    @Override
    public String getAdId() {
        // The id is cached after the first non-null request id and looked up again while the
        // adapter or its AdInfo is null.
        if (mAdId == null) {
            if (adFilterAdapter != null) {
                AdInfo adInfo = adFilterAdapter.getAdInfo();
                if (adInfo != null) {
                    mAdId = adInfo.getRequestId();
                }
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
    public int getInteractionType() {
        //不做细分
        return Transformer.ptgInteractionType(-1);
    }

    @Override
    public void setVideoAdListener(PtgNativeExpressAd.ExpressVideoAdListener listener) {

    }

    @Override
    public void setCanInterruptVideoPlay(boolean value) {

    }

    @Override
    public void setSlideIntervalTime(int interval) {

    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {

    }

    @Override
    public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback) {

    }

    @Override
    public void setDislikeDialog(PtgDislikeDialogAbstract dialog) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Object getReference() {
        return null;
    }

    @Override
    public String getConsumer() {
        return "ks";
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {

    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public Collection<PtgNativeExpressAd> requestCachedAds() {
        return null;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot mAdSlot, Object key) {

    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot mAdSlot, Object key) {

    }
}
