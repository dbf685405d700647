/*
 * Wraps a FlipMarqueeTextAd so that clicks, the first impression and errors reach the slot's
 * dispatch-policy tracking URLs before the caller's listener. Style setters, lookups, render and
 * destroy go straight to the wrapped ad and return its results. A chain of style calls therefore
 * continues on whatever FlipMarquessTextStyle the wrapped ad returns. setAdInteractionListener
 * replaces the caller's listener on the wrapped ad with one that calls TrackingManager using
 * slot's URL lists and the shared trackingData. It then forwards each event if the caller's
 * listener is non-null.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import android.view.View;

import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.FlipMarquessTextStyle;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

public class PtgDispatchFlipMarqueeAdapter implements FlipMarqueeTextAd {

    private FlipMarqueeTextAd ad;
    private AdSlot slot;
    private TrackingData trackingData;

    public PtgDispatchFlipMarqueeAdapter(FlipMarqueeTextAd ad, AdSlot slot, TrackingData trackingData) {
        this.ad = ad;
        this.slot = slot;
        this.trackingData = trackingData;
    }

    @Override
    public FlipMarquessTextStyle setTextColor(int color) {
        return ad.setTextColor(color);
    }

    @Override
    public FlipMarquessTextStyle setTextSize(int sp) {
        return ad.setTextSize(sp);
    }

    @Override
    public FlipMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        return ad.setTextMargin(left, top, right, bottom);
    }

    @Override
    public FlipMarquessTextStyle setDirection(int direction) {
        return ad.setDirection(direction);
    }

    @Override
    public FlipMarquessTextStyle setGravity(int gravity) {
        return ad.setGravity(gravity);
    }

    @Override
    public FlipMarquessTextStyle setSingleLine(boolean singleLine) {
        return ad.setSingleLine(singleLine);
    }

    @Override
    public FlipMarquessTextStyle setFont() {
        return ad.setFont();
    }

    @Override
    public FlipMarquessTextStyle setFlipInterval(long interval) {
        return ad.setFlipInterval(interval);
    }

    @Override
    public FlipMarquessTextStyle setFlipAnimDuration(long duration) {
        return ad.setFlipAnimDuration(duration);
    }

    /**
     * The varargs array is passed on as is, so a call with no arguments hands the wrapped ad an
     * empty array.
     */
    @Override
    public FlipMarquessTextStyle setTextTypes(String... types) {
        return ad.setTextTypes(types);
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
    public void setAdFilterAdapter(AdFilterAdapter adapter) {
        ad.setAdFilterAdapter(adapter);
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
    public void setAdInteractionListener(final PtgMaterialRenderAd.RenderAdInteractionListener listener) {
        ad.setAdInteractionListener(new PtgMaterialRenderAd.RenderAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Each click is tracked, not just the first, before the caller's listener is told.
                TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getClickTrackingUrls(),
                        "inAppClick", trackingData);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {

                // Shows after the first tracked one return here. The caller's onAdShow therefore
                // also fires at most once for this trackingData.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // Ad info from the wrapped ad's filter adapter is serialized to JSON and sent with
                // the impression when present. Otherwise the call omits it.
                if (ad.getAdFilterAdapter() != null && ad.getAdFilterAdapter().getAdInfo() != null) {
                    TrackingManager.get()
                            .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                            .getImpTrackingUrls(), "inAppImp", trackingData,
                                    ad.getAdFilterAdapter().getAdInfo().toJSON().toString());
                } else {
                    TrackingManager.get()
                            .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                    .getImpTrackingUrls(), "inAppImp", trackingData);
                }
                // The flag is set only after tracking returns, so a tracking call that throws
                // leaves the next show free to try again.
                trackingData.setFirstImp(false);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onError(AdError error) {
                // The error is recorded before tracking so that trackingData carries it into the
                // error tracking call.
                trackingData.setError(error);
                TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(),
                        "inAppErr", trackingData);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

}
