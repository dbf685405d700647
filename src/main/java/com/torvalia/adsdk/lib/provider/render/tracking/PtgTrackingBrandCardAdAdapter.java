/*
 * Wraps a brand card ad so that its events get reported while the app uses it like the plain ad.
 * Every call goes straight to the wrapped ad. The one change is setAdInteractionListener, which
 * puts a PtgRenderAdInteractionTrackingListener in front of the app's listener; that listener is
 * built from the wrapped ad, the slot and the tracking data.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;

/**
 * 数据上报代理
 */
public class PtgTrackingBrandCardAdAdapter implements BrandCardAd {
    private BrandCardAd proxy;
    /**
     * Held only to build the tracking listener; its dispatch policy customer item supplies the
     * click, impression and error URLs.
     */
    private AdSlot adSlot;
    /**
     * Passed unchanged into every tracking listener made here, so a first-impression flag already
     * cleared stays cleared when the listener is set again.
     */
    private TrackingData trackingData;

    public PtgTrackingBrandCardAdAdapter(BrandCardAd proxy, AdSlot adSlot, TrackingData trackingData) {
        this.proxy = proxy;
        this.adSlot = adSlot;
        this.trackingData = trackingData;
    }

    @Override
    public BrandCardAd setBackgroundDrawable(Drawable drawable) {
        // Returns this adapter, so a chained call (setAdInteractionListener included) stays tracked.
        proxy.setBackgroundDrawable(drawable);
        return this;
    }

    @Override
    public BrandCardAd setBackgroundResource(int resId) {
        proxy.setBackgroundResource(resId);
        return this;
    }

    @Override
    public BrandCardAd setBackgroundColor(int color) {
        proxy.setBackgroundColor(color);
        return this;
    }

    @Override
    public BrandCardAd setRectCorner(int radius) {
        proxy.setRectCorner(radius);
        return this;
    }

    @Override
    public BrandCardAd setRectCorner(int left_top, int right_top, int right_bottom, int left_bottom) {
        proxy.setRectCorner(left_top, right_top, right_bottom, left_bottom);
        return this;
    }

    @Override
    public BrandCardAd setTitleSize(int size) {
        proxy.setTitleSize(size);
        return this;
    }

    @Override
    public BrandCardAd setTitleColor(int color) {
        proxy.setTitleColor(color);
        return this;
    }

    @Override
    public BrandCardAd setTitleMargin(float left, float top, float right, float bottom) {
        proxy.setTitleMargin(left, top, right, bottom);
        return this;
    }

    @Override
    public BrandCardAd setDescriptionSize(int size) {
        proxy.setDescriptionSize(size);
        return this;
    }

    @Override
    public BrandCardAd setDescriptionColor(int color) {
        proxy.setDescriptionColor(color);
        return this;
    }

    @Override
    public BrandCardAd setDescriptionMargin(float left, float top, float right, float bottom) {
        proxy.setDescriptionMargin(left, top, right, bottom);
        return this;
    }

    @Override
    public StyleConfiguration getStyleConfiguration() {
        return proxy.getStyleConfiguration();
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
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener listener) {
        // Passes the wrapped ad, not this adapter, as the ad whose filter adapter is read. A null
        // listener still yields a tracking listener, so events are reported without being
        // forwarded.
        proxy.setAdInteractionListener(new PtgRenderAdInteractionTrackingListener(listener, proxy, adSlot, trackingData));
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
        // The tracking listener reads the filter adapter from the wrapped ad at show time, so
        // setting it here before the first impression puts its ad info into the impression report.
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
        // No tracking event is sent for destroy; only the wrapped ad is told.
        proxy.destroy();
    }
}
