/*
 * Wraps one KsDrawAd as a PtgNativeExpressAdWrapper. It builds the draw view from the stored
 * Context on each request, and one SDK listener forwards click, show and video events to whichever
 * interaction and video listeners are set when each event arrives. The ad id is read lazily from
 * the filter adapter, which the constructor builds and onBeforeLoadCacheAd rebuilds for the new
 * slot. Extra draw ads wait in a shared list until requestCachedAds turns each into its own
 * adaptor and empties the list. Cache load events are relayed to the cache life callback with this
 * adaptor as the ad.
 */
package com.torvalia.ks.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsDrawAd;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdFilterCreator;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAdWrapper;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.AdSlotHolder;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ks.utils.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsDrawFeedAdAdaptor implements PtgNativeExpressAdWrapper {
    private final Context mContext;
    private final KsDrawAd ksDrawAd;
    /**
     * Shared list of extra draw ads that requestCachedAds drains; the adaptors it creates get an
     * empty immutable list, so they hold no further cache.
     */
    private final List<KsDrawAd> ksDrawAdCache;
    private String mAdId;
    private AdFilterAdapter adFilterAdapter;

    /**
     * May be null; both cache hooks check it before relaying.
     */
    private final AdLoadCallback<PtgNativeExpressAd> mCacheLifeCb;
    /**
     * Used by the constructor and onBeforeLoadCacheAd and passed on to every cached adaptor, so it
     * must be non-null or construction throws a NullPointerException.
     */
    private final AdFilterCreator<KsDrawAd> mAdAdFilterCreator;
    /**
     * At most one listener of each kind is kept, and setting it again replaces the previous one.
     */
    private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;
    private PtgNativeExpressAd.AdInteractionListener adInteractionListener;
    private PtgNativeExpressAd.ExpressVideoAdListener expressVideoAdListener;

    public KsDrawFeedAdAdaptor(Context mContext, AdSlot adSlot, KsDrawAd ksDrawAd, List<KsDrawAd> ksDrawAdCache, AdLoadCallback<PtgNativeExpressAd> mCacheLifeCb, AdFilterCreator<KsDrawAd> mAdAdFilterCreator) {
        this.mContext = mContext;
        this.ksDrawAd = ksDrawAd;
        this.mCacheLifeCb = mCacheLifeCb;
        this.ksDrawAdCache = ksDrawAdCache;
        this.mAdAdFilterCreator = mAdAdFilterCreator;
        // Built from the slot and this ad; getAdId later reads the request id from it.
        adFilterAdapter = mAdAdFilterCreator.create(adSlot, ksDrawAd);
    }

    @Override
    public View getExpressAdView() {
        if (mContext == null) return null;
        // Each call asks the SDK for the draw view again, and render() calls getDrawView
        // separately for each listener it notifies.
        return ksDrawAd.getDrawView(mContext);
    }

    @Override
    public int getImageMode() {
        return Transformer.ptgImageMode(5);
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.ExpressAdInteractionListener listener) {
        this.expressAdInteractionListener = listener;
        // Registering again does not drop the other overload's listener, because the forwarding
        // listener reads the fields when an event fires rather than capturing them.
        ksDrawAd.setAdInteractionListener(createAdInteractionListener());
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
        // Either overload registers the SDK listener, which forwards clicks, shows and video events.
        ksDrawAd.setAdInteractionListener(createAdInteractionListener());
    }

    @Override
    public String getAdId() {
        // The id is cached once found; while the adapter or its AdInfo is missing it stays null
        // and is looked up again on the next call.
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
        return Transformer.ptgInteractionType(-1);
    }

    @Override
    public void render() {
        // Rendering finishes synchronously. With both the ad and the Context present, each set
        // listener gets onRenderSuccess with the draw view; otherwise each gets onRenderFail with
        // code -1. If neither listener is set, nothing is reported.
        if (ksDrawAd != null && mContext != null) {
            if (expressAdInteractionListener != null) {
                expressAdInteractionListener.onRenderSuccess(ksDrawAd.getDrawView(mContext));
            }
            if (adInteractionListener != null) {
                adInteractionListener.onRenderSuccess(ksDrawAd.getDrawView(mContext));
            }
            return;
        }
        if (expressAdInteractionListener != null) {
            expressAdInteractionListener.onRenderFail(new AdErrorImpl(-1, "广告数据为空"));
        }
        if (adInteractionListener != null) {
            adInteractionListener.onRenderFail(new AdErrorImpl(-1, "广告数据为空"));
        }
    }

    @Override
    public void setVideoAdListener(PtgNativeExpressAd.ExpressVideoAdListener listener) {
        this.expressVideoAdListener = listener;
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
        return ksDrawAd;
    }

    @Override
    public String getConsumer() {
        return "ks";
    }

    /**
     * Every callback null-checks its target, so events that arrive before a listener is set are
     * dropped.
     */
    private KsDrawAd.AdInteractionListener createAdInteractionListener() {
        return new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (expressAdInteractionListener != null) {
                    expressAdInteractionListener.onAdClicked();
                }
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                if (expressAdInteractionListener != null) {
                    expressAdInteractionListener.onAdShow();
                }
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (expressVideoAdListener != null) {
                    expressVideoAdListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoPlayPause() {
                if (expressVideoAdListener != null) {
                    expressVideoAdListener.onVideoAdPaused();
                }
            }

            // A resume is reported through onVideoAdStartPlay, the same callback used for a first
            // start.
            @Override
            public void onVideoPlayResume() {
                if (expressVideoAdListener != null) {
                    expressVideoAdListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (expressVideoAdListener != null) {
                    expressVideoAdListener.onVideoAdComplete();
                }
            }

            @Override
            public void onVideoPlayError() {
                // A playback error goes to the video listener as onVideoError(0, 0) and also, to
                // the AdInteractionListener only, as a render failure with code 0 and an empty
                // message.
                if (expressVideoAdListener != null) {
                    expressVideoAdListener.onVideoError(0, 0);
                }
                if (adInteractionListener != null) {
                    adInteractionListener.onRenderFail(new AdErrorImpl(0, ""));
                }
            }
        };
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {

    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    public Collection<PtgNativeExpressAd> requestCachedAds() {
        List<PtgNativeExpressAd> nativeExpressAdAdapters = new ArrayList<>();
        // For example, with three cached draw ads this returns three new adaptors, each with a
        // fresh AdSlotHolder and an empty cache list, and then clears the shared list, so a second
        // call returns an empty list. A null cache also gives an empty list, never null.
        if (ksDrawAdCache != null) {
            for (KsDrawAd cachedAd : ksDrawAdCache) {
                nativeExpressAdAdapters.add(new KsDrawFeedAdAdaptor(mContext, new AdSlotHolder(), cachedAd, Collections.emptyList(), mCacheLifeCb, mAdAdFilterCreator));
            }
            ksDrawAdCache.clear();
        }
        return nativeExpressAdAdapters;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot mAdSlot, Object key) {
        // The filter adapter is rebuilt for the slot the cached ad is now being served into. This
        // replaces the constructor's adapter before the callback receives this adaptor.
        adFilterAdapter = mAdAdFilterCreator.create(mAdSlot, ksDrawAd);
        if (mCacheLifeCb != null) {
            mCacheLifeCb.onBeforeLoadCacheAd(context, mAdSlot, this);
        }
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot mAdSlot, Object key) {
        if (mCacheLifeCb != null) {
            mCacheLifeCb.onAfterLoadCacheAd(context, mAdSlot, this);
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }
}
