/*
 * Wraps one native ad's data as an interactive ad that, when rendered, opens
 * PtgGdtIncentiveActivity instead of returning a view. The ad data is fixed at construction, while
 * the result listener can be set directly or through onBeforeLoadCacheAd when the cache loader
 * passes it in. render reads the Context, held weakly, and the listener, so both must be in place
 * before render is called.
 */
package com.torvalia.gdt.model;

import android.content.Context;
import android.view.View;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.CacheableAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.gdt.component.PtgGdtIncentiveActivity;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PtgGdtRenderInteractiveAd implements PtgRenderInteractiveAd, CacheableAd<PtgRenderInteractiveAd> {
    /**
     * Held weakly so a waiting ad does not keep the Context alive; render reports an error once it
     * has been collected.
     */
    private final WeakReference<Context> context;
    private AdFilterAdapter adFilterAdapter;
    private PtgAdRender.RenderInteractiveAdListener adListener;
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;
    private final NativeUnifiedADData gdtAdData;
    private int renderAdType;
    /**
     * Starts as a private copy of the constructor's list; setAdCache instead stores the caller's
     * list object itself.
     */
    private List<PtgRenderInteractiveAd> adCache = new ArrayList<>();

    public PtgGdtRenderInteractiveAd(Context context, AdSlot slot, NativeUnifiedADData viewAdData, List<PtgRenderInteractiveAd> cache, AdFilterAdapter adFilterAdapter){
        this.context = new WeakReference<>(context);
        this.gdtAdData = viewAdData;
        this.adFilterAdapter = new GdtRenderAdFilterAdapter(slot, gdtAdData);
        this.adFilterAdapter = adFilterAdapter;
        // A null cache leaves the list empty rather than null, so requestCachedAds never returns
        // null unless setAdCache was given null.
        if(cache != null){
            adCache.addAll(cache);
        }
    }

    @Override
    public String getConsumer() {
        return "gdt";
    }

    @Override
    public Object getReference() {
        return null;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return adFilterAdapter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        this.adFilterAdapter = adFilterAdapter;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public int getInteractionType() {
        // App-download ads map to 0 and every other ad to 1.
        if(gdtAdData.isAppAd()){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getRenderAdType() {
        return 0;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void render() {
        // A collected Context is reported as error 50007 to the listener if one is set; with no
        // listener, render just returns.
        if(context == null || context.get() == null){
            if(adListener != null){
                adListener.onError(new AdErrorImpl(50007, "context is miss"));
            }
            return;
        }
        // The listener value current at this moment is handed to the activity along with this ad
        // and its data.
        PtgGdtIncentiveActivity.startGdtIncentiveActivity(context.get(), this, gdtAdData, adListener);

    }

    @Override
    public Object getRenderData() {
        return null;
    }

    @Override
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener adListener) {
        this.adInteractionListener = adListener;
    }

    @Override
    public Collection<PtgRenderInteractiveAd> requestCachedAds() {
        // Returns the live list, so callers that change it change this ad's cache.
        return adCache;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, Object adData) {
        // The cache loader passes the listener through the untyped adData argument; any other type
        // is ignored.
        if(adData instanceof PtgAdRender.RenderInteractiveAdListener){
            setAdListener((PtgAdRender.RenderInteractiveAdListener)adData);
        }
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot adSlot, Object adData) {
    }

    @Override
    public void destroy() {
    }
    public void setAdListener(PtgAdRender.RenderInteractiveAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdCache(List<PtgRenderInteractiveAd> adCache) {
        this.adCache = adCache;
    }

    public PtgMaterialRenderAd.RenderAdInteractionListener getAdInteractionListener() {
        return this.adInteractionListener;
    }
}
