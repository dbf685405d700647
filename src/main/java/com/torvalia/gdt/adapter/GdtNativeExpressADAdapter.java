/*
 * Wraps one GDT NativeExpressADView and its AdData as a PtgNativeExpressAdWrapper. Listener
 * registration, render success and video callbacks go to the GdtNativeExpressADLoader that created
 * it, keyed by the view. The ad id is read lazily from a filter adapter built from the slot and
 * view, and callers may replace that adapter. A snapshot of sibling ads from the same load is kept
 * so requestCachedAds can return them. Cache-load hooks are relayed to the load callback with this
 * wrapper as the reference, and several optional features do nothing for this network.
 */
package com.torvalia.gdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAdWrapper;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.gdt.common.GdtAdapterHelper;
import com.torvalia.gdt.filter.GdtNativeExpressADFilterAdapter;
import com.torvalia.gdt.loader.GdtNativeExpressADLoader;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GdtNativeExpressADAdapter implements PtgNativeExpressAdWrapper {
    private final GdtNativeExpressADLoader adHolder;
    private final NativeExpressADView nativeExpressADView;
    private final AdData adData;

    /**
     * Filled once in the constructor by copying the caller's list, so later changes to that list
     * are not seen here.
     */
    private final List<PtgNativeExpressAd> nativeExpressADViewCache = new ArrayList<>();
    private final AdLoadCallback<PtgNativeExpressAd> adAdLoadCallback;

    /**
     * Starts as a GdtNativeExpressADFilterAdapter. setAdFilterAdapter can swap it but never to
     * null, and getAdId reads from it.
     */
    private AdFilterAdapter mFilter;
    /**
     * Cached request id. It stays null until the filter yields AdInfo.
     */
    private String mAdId;

    public GdtNativeExpressADAdapter(GdtNativeExpressADLoader adHolder, AdSlot slot, NativeExpressADView nativeExpressADView,
                                     AdData adData, List<PtgNativeExpressAd> nativeExpressADCache,
                                     AdLoadCallback<PtgNativeExpressAd> nativeExpressADAdLoadCallback) {
        this.adHolder = adHolder;
        this.nativeExpressADView = nativeExpressADView;
        this.adData = adData;
        this.mFilter = new GdtNativeExpressADFilterAdapter(slot, nativeExpressADView);
        this.adAdLoadCallback = nativeExpressADAdLoadCallback;

        // A null cache list just leaves the snapshot empty.
        if (nativeExpressADCache != null) {
            nativeExpressADViewCache.addAll(nativeExpressADCache);
        }
    }

    @Override
    public View getExpressAdView() {
        return nativeExpressADView;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean interrupt) {

    }

    @Override
    public int getImageMode() {
        // Maps GDT's pattern type to the SDK's image-mode value through GdtAdapterHelper.
        return GdtAdapterHelper.transformAdPatternType2ImageMode(adData.getAdPatternType());
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.ExpressAdInteractionListener listener) {
        this.adHolder.setExpressInteractionListener(nativeExpressADView, listener);
    }

    @Override
    public void setExpressInteractionListener(PtgNativeExpressAd.AdInteractionListener listener) {
        // 同时以 ExpressAdInteractionListener 身份注册
        this.adHolder.setExpressInteractionListener(nativeExpressADView, listener);
        // Both calls pass the same object. This second call binds to the
        // ExpressAdInteractionListener overload through the cast, so the loader receives the
        // listener under both listener types.
        this.adHolder.setExpressInteractionListener(nativeExpressADView, (PtgNativeExpressAd.ExpressAdInteractionListener) listener);
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        Logger.e("gdt not support method setDownloadListener");
    }

    @Override
    public String getAdId() {
        // Looks the id up lazily and caches it. While the filter has no AdInfo, or its request id
        // is empty, every call asks again and returns the current value, which is null at first.
        if (TextUtils.isEmpty(mAdId)) {
            AdInfo info = mFilter.getAdInfo();
            if (info != null) {
                mAdId = info.getRequestId();
            }
        }
        return mAdId;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return mFilter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        // A null argument is ignored, which keeps mFilter non-null for getAdId.
        if (adFilterAdapter != null) {
            this.mFilter = adFilterAdapter;
        }
    }

    @Override
    public void render() {
        // Rendering is posted to the main thread. The loader is told of success right after
        // render() is called on the GDT view, without waiting for any callback from GDT.
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                nativeExpressADView.render();
                adHolder.onRenderSuccess(nativeExpressADView);
            }
        });
    }

    @Override
    public void destroy() {
        // Destroys only this ad's view. The cached sibling ads are left as they are.
        nativeExpressADView.destroy();
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {

    }

    @Override
    public void setSlideIntervalTime(int interval) {

    }

    @Override
    public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback) {

    }

    @Override
    public void setDislikeDialog(PtgDislikeDialogAbstract dislikeDialog) {

    }

    @Override
    public void setVideoAdListener(PtgNativeExpressAd.ExpressVideoAdListener listener) {
        // Forwarded to the loader and keyed by this view, the same way as the interaction
        // listeners.
        adHolder.setVideoAdListener(nativeExpressADView, listener);
    }

    @Override
    public int getInteractionType() {
        // Fixed value returned for every GDT express ad.
        return 1;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // gdt not support this method
        return null;
    }

    @Override
    public Collection<PtgNativeExpressAd> requestCachedAds() {
        // Returns a new copy on each call, so a caller that changes the collection does not affect
        // the snapshot.
        return new ArrayList<>(this.nativeExpressADViewCache);
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot slot, Object reference) {
        // The wrapper itself, not the given reference, is passed on. onAfterLoadCacheAd below does
        // the same.
        this.adAdLoadCallback.onBeforeLoadCacheAd(context, slot, this);
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot slot, Object reference) {
        this.adAdLoadCallback.onAfterLoadCacheAd(context, slot, this);
    }

    @Override
    public Object getReference() {
        // The GDT view serves as the reference object for this ad.
        return nativeExpressADView;
    }

    @Override
    public String getConsumer() {
        return "gdt";
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }
}
