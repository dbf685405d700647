/*
 * Wraps a render-interactive ad so that its events get reported. Every call goes to the wrapped
 * ad, and setAdInteractionListener puts a PtgRenderAdInteractionTrackingListener in front of the
 * app's listener; that listener is built from the wrapped ad, slot and tracking data. This type
 * has no style setters.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import android.view.View;

import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;

public class PtgTrackingPtgRenderInteractiveAdAdapter implements PtgRenderInteractiveAd {

    private PtgRenderInteractiveAd proxy;
    private AdSlot adSlot;
    /**
     * Given to each tracking listener built here, so they share one first-impression flag.
     */
    private TrackingData trackingData;

    public PtgTrackingPtgRenderInteractiveAdAdapter(PtgRenderInteractiveAd proxy, AdSlot adSlot, TrackingData trackingData) {
        this.proxy = proxy;
        this.adSlot = adSlot;
        this.trackingData = trackingData;
    }

    @Override
    public String getAdId() {
        return proxy.getAdId();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return proxy.getAdFilterAdapter();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        proxy.setAdFilterAdapter(adFilterAdapter);
    }

    @Override
    public int getInteractionType() {
        return proxy.getInteractionType();
    }

    @Override
    public String getConsumer() {
        return proxy.getConsumer();
    }

    @Override
    public void destroy() {
        proxy.destroy();
    }

    @Override
    public View getAdView() {
        return proxy.getAdView();
    }

    @Override
    public Object getRenderData() {
        return proxy.getRenderData();
    }

    @Override
    public void render() {
        proxy.render();
    }

    @Override
    public int getRenderAdType() {
        return proxy.getRenderAdType();
    }

    @Override
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener listener) {
        // If the app's listener is itself a render-interactive listener, onAdClosed reaches it
        // through the tracking listener; other listener types get no close callback.
        proxy.setAdInteractionListener(new PtgRenderAdInteractionTrackingListener(listener, proxy, adSlot, trackingData));
    }
}
