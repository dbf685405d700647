/*
 * Wraps a flip marquee text ad so that click, first-impression and error events are reported while
 * the app drives it as the plain ad. Every call goes to the wrapped ad. Only
 * setAdInteractionListener is changed: it places a PtgRenderAdInteractionTrackingListener in front
 * of the app's listener. Each style setter returns this adapter, so a chain of setters ending in
 * setAdInteractionListener still lands on the tracked path.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import android.view.View;

import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.FlipMarquessTextStyle;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;

public class PtgTrackingFlipMarqueeAdAdapter implements FlipMarqueeTextAd {
    private FlipMarqueeTextAd proxy;
    private AdSlot adSlot;
    /**
     * Shared with every tracking listener made by this adapter, which keeps the first-impression
     * flag across repeated listener registrations.
     */
    private TrackingData trackingData;

    public PtgTrackingFlipMarqueeAdAdapter(FlipMarqueeTextAd proxy, AdSlot adSlot, TrackingData trackingData) {
        this.proxy = proxy;
        this.adSlot = adSlot;
        this.trackingData = trackingData;
    }

    @Override
    public FlipMarquessTextStyle setTextColor(int color) {
        proxy.setTextColor(color);
        // Returns this adapter, not the wrapped ad's result, as every style setter here does.
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextSize(int sp) {
        proxy.setTextSize(sp);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        proxy.setTextMargin(left, top, right, bottom);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setDirection(int direction) {
        proxy.setDirection(direction);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setGravity(int gravity) {
        proxy.setGravity(gravity);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setSingleLine(boolean singleLine) {
        proxy.setSingleLine(singleLine);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFont() {
        proxy.setFont();
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFlipInterval(long intervalTime) {
        proxy.setFlipInterval(intervalTime);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFlipAnimDuration(long animDuration) {
        proxy.setFlipAnimDuration(animDuration);
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextTypes(String... types) {
        // The varargs array is passed on as one array, unchanged.
        proxy.setTextTypes(types);
        return this;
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
        // The wrapped ad itself, not this adapter, is handed to the tracking listener as the
        // source of the filter adapter's ad info.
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
        // Set on the wrapped ad, where the tracking listener looks for it when the first
        // impression is reported.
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
}
