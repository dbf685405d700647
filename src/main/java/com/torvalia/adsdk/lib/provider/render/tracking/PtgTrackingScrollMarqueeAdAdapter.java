/*
 * Wraps a scroll marquee text ad so that click, first-impression and error events are reported
 * while the app uses it as the plain ad. Every call is forwarded to the wrapped ad, and
 * setAdInteractionListener places a PtgRenderAdInteractionTrackingListener in front of the app's
 * listener. Unlike the other wrappers here, its style setters hand back whatever the wrapped ad
 * returns rather than this adapter.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import android.view.View;

import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.ScrollMarquessTextStyle;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;

public class PtgTrackingScrollMarqueeAdAdapter implements ScrollMarqueeTextAd {
    private ScrollMarqueeTextAd proxy;
    /**
     * Used only when a listener is set; its dispatch policy customer item supplies the three URL
     * lists the tracking listener reports to.
     */
    private AdSlot adSlot;
    /**
     * The same object goes into every tracking listener made here, so an impression already
     * reported is not reported again after the listener is replaced.
     */
    private TrackingData trackingData;

    public PtgTrackingScrollMarqueeAdAdapter(ScrollMarqueeTextAd proxy, AdSlot adSlot, TrackingData trackingData) {
        this.proxy = proxy;
        this.adSlot = adSlot;
        this.trackingData = trackingData;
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
        // The wrapped ad, not this adapter, is passed as the ad whose filter adapter supplies the
        // impression's ad info.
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
    public ScrollMarquessTextStyle setRepeatType(int repeatType) {
        // Returns the wrapped ad's own return value; which object that is depends on the wrapped
        // ad.
        return proxy.setRepeatType(repeatType);
    }

    @Override
    public ScrollMarquessTextStyle setTextDistance(int textDistance) {
        return proxy.setTextDistance(textDistance);
    }

    @Override
    public ScrollMarquessTextStyle setStartLocationDistance(float startLocationDistance) {
        return proxy.setStartLocationDistance(startLocationDistance);
    }

    @Override
    public ScrollMarquessTextStyle setTextSpeed(float textSpeed) {
        return proxy.setTextSpeed(textSpeed);
    }

    @Override
    public ScrollMarquessTextStyle setTextColor(int textColorInt) {
        return proxy.setTextColor(textColorInt);
    }

    @Override
    public ScrollMarquessTextStyle setTextSize(int sp) {
        return proxy.setTextSize(sp);
    }

    @Override
    public ScrollMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        return proxy.setTextMargin(left, top, right, bottom);
    }

    @Override
    public ScrollMarquessTextStyle setIsClickStop(boolean isClickStop) {
        return proxy.setIsClickStop(isClickStop);
    }

    @Override
    public ScrollMarquessTextStyle setIsResetLocation(boolean isResetLocation) {
        return proxy.setIsResetLocation(isResetLocation);
    }

    @Override
    public ScrollMarquessTextStyle setTextTypes(String... types) {
        // The varargs array is forwarded as a single array.
        return proxy.setTextTypes(types);
    }
}
