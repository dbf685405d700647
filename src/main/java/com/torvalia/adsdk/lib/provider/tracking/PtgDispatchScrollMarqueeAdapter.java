/*
 * Wraps a scrolling marquee text ad, forwarding style, render and lifecycle calls unchanged. It
 * also intercepts the render listener to send click, first-impression and error tracking to the
 * URLs of the slot's dispatch policy item. The supplied TrackingData carries the first-impression
 * flag and the last error, and the listener updates both. Tracking starts only once
 * setAdInteractionListener has installed the wrapper listener.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import android.view.View;

import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.ScrollMarquessTextStyle;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

public class PtgDispatchScrollMarqueeAdapter implements ScrollMarqueeTextAd {
    private ScrollMarqueeTextAd ad;
    private AdSlot slot;
    private TrackingData trackingData;

    public PtgDispatchScrollMarqueeAdapter(ScrollMarqueeTextAd ad, AdSlot adSlot, TrackingData trackingData) {
        this.ad = ad;
        this.slot = adSlot;
        this.trackingData = trackingData;
    }


    @Override
    public String getAdId() {
        return ad.getAdId();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return ad.getAdFilterAdapter();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        ad.setAdFilterAdapter(adFilterAdapter);
    }

    @Override
    public int getInteractionType() {
        return ad.getInteractionType();
    }

    @Override
    public String getConsumer() {
        return ad.getConsumer();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    /**
     * Each style setter returns whatever the wrapped ad returns, so chained style calls continue
     * on that object rather than on this wrapper.
     */
    @Override
    public ScrollMarquessTextStyle setRepeatType(int repeatType) {
        return ad.setRepeatType(repeatType);
    }

    @Override
    public ScrollMarquessTextStyle setTextDistance(int distance) {
        return ad.setTextDistance(distance);
    }

    @Override
    public ScrollMarquessTextStyle setStartLocationDistance(float distance) {
        return ad.setStartLocationDistance(distance);
    }

    @Override
    public ScrollMarquessTextStyle setTextSpeed(float speed) {
        return ad.setTextSpeed(speed);
    }

    @Override
    public ScrollMarquessTextStyle setTextColor(int color) {
        return ad.setTextColor(color);
    }

    @Override
    public ScrollMarquessTextStyle setTextSize(int size) {
        return ad.setTextSize(size);
    }

    @Override
    public ScrollMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        return ad.setTextMargin(left, top, right, bottom);
    }

    @Override
    public ScrollMarquessTextStyle setIsClickStop(boolean clickStop) {
        return ad.setIsClickStop(clickStop);
    }

    @Override
    public ScrollMarquessTextStyle setIsResetLocation(boolean resetLocation) {
        return ad.setIsResetLocation(resetLocation);
    }

    @Override
    public ScrollMarquessTextStyle setTextTypes(String... types) {
        return ad.setTextTypes(types);
    }

    @Override
    public View getAdView() {
        return ad.getAdView();
    }

    @Override
    public Object getRenderData() {
        return ad.getRenderData();
    }

    @Override
    public void render() {
        ad.render();
    }

    @Override
    public void setAdInteractionListener(final PtgMaterialRenderAd.RenderAdInteractionListener adListener) {
        // Unlike the reward wrapper, a null adListener is accepted. Tracking still fires, and each
        // forward is skipped.
        ad.setAdInteractionListener(new PtgMaterialRenderAd.RenderAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Every click is tracked, before the caller is notified.
                TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getClickTrackingUrls(), "inAppClick", trackingData);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                // Once the first impression has been recorded, this returns early, so the caller's
                // onAdShow is not invoked again for the same TrackingData.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // Ad info serialized to JSON is attached when present. If the filter adapter or
                // its ad info is null, the call goes without extra parameters.
                if (ad.getAdFilterAdapter() != null && ad.getAdFilterAdapter().getAdInfo() != null) {
                    String extraParams = ad.getAdFilterAdapter().getAdInfo().toJSON().toString();
                    TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData, extraParams);

                } else {
                    TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData);
                }
                // Cleared only after tracking, so a second onAdShow finds the flag false and stops
                // at the guard above.
                trackingData.setFirstImp(false);
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onError(AdError error) {
                // The error is stored on trackingData before the tracking call because that call
                // is given the same object. Each error is tracked, with no first-only guard.
                trackingData.setError(error);
                TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
                if (adListener != null) {
                    adListener.onError(error);
                }
            }
        });

    }
}
