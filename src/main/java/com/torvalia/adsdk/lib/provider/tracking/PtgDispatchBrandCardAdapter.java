/*
 * Wraps another BrandCardAd so that its click, first impression and error callbacks go to the
 * slot's dispatch-policy tracking URLs before the caller's listener hears of them. Every styling,
 * lookup, render and destroy call is passed straight to the wrapped ad, and its result is returned
 * unchanged. Only setAdInteractionListener adds behaviour. It installs an inner listener on the
 * wrapped ad. That listener calls TrackingManager with URLs from slot and the shared trackingData,
 * then forwards the event.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.BrandCardStyle;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

public class PtgDispatchBrandCardAdapter implements BrandCardAd {
    private BrandCardAd ad;
    /**
     * Supplies the click, impression and error URL lists through getDispatchPolicyCustomerItem,
     * read afresh each time an event fires.
     */
    private AdSlot slot;
    /**
     * Holds the first-impression flag and the last error between callbacks, and is passed to every
     * tracking call.
     */
    private TrackingData trackingData;

    public PtgDispatchBrandCardAdapter(BrandCardAd ad, AdSlot slot, TrackingData trackingData) {
        this.ad = ad;
        this.slot = slot;
        this.trackingData = trackingData;
    }

    /**
     * The style setters hand back the wrapped ad's return value. A chain such as
     * setTitleSize(...).setTitleColor(...) therefore continues on whatever BrandCardStyle the
     * wrapped ad returns, not on this adapter.
     */
    @Override
    public BrandCardStyle setBackgroundDrawable(Drawable drawable) {
        return ad.setBackgroundDrawable(drawable);
    }

    @Override
    public BrandCardStyle setBackgroundResource(int resId) {
        return ad.setBackgroundResource(resId);
    }

    @Override
    public BrandCardStyle setBackgroundColor(int color) {
        return ad.setBackgroundColor(color);
    }

    @Override
    public BrandCardStyle setRectCorner(int radius) {
        return ad.setRectCorner(radius);
    }

    @Override
    public BrandCardStyle setRectCorner(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        return ad.setRectCorner(leftTop, rightTop, rightBottom, leftBottom);
    }

    @Override
    public BrandCardStyle setTitleSize(int titleSize) {
        return ad.setTitleSize(titleSize);
    }

    @Override
    public BrandCardStyle setTitleColor(int titleColor) {
        return ad.setTitleColor(titleColor);
    }

    @Override
    public BrandCardStyle setTitleMargin(float left, float top, float right, float bottom) {
        return ad.setTitleMargin(left, top, right, bottom);
    }

    @Override
    public BrandCardStyle setDescriptionSize(int descriptionSize) {
        return ad.setDescriptionSize(descriptionSize);
    }

    @Override
    public BrandCardStyle setDescriptionColor(int descriptionColor) {
        return ad.setDescriptionColor(descriptionColor);
    }

    @Override
    public BrandCardStyle setDescriptionMargin(float left, float top, float right, float bottom) {
        return ad.setDescriptionMargin(left, top, right, bottom);
    }

    @Override
    public StyleConfiguration getStyleConfiguration() {
        return ad.getStyleConfiguration();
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

    /**
     * The caller's listener is never registered on the wrapped ad itself; the wrapper below stands
     * in for it. A null listener is allowed, and then only tracking happens.
     */
    @Override
    public void setAdInteractionListener(final PtgMaterialRenderAd.RenderAdInteractionListener listener) {
        ad.setAdInteractionListener(new PtgMaterialRenderAd.RenderAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Every click is tracked under inAppClick, not just the first, and tracking runs
                // before the caller is told.
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getClickTrackingUrls(), "inAppClick", trackingData);

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                // Only the first show for this trackingData is tracked and forwarded. A later
                // onAdShow returns here without calling the caller's onAdShow either.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // When the wrapped ad has a filter adapter with ad info, that info is serialized
                // with toJSON().toString() and passed as an extra argument. Otherwise the
                // three-argument form is used.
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
                // The flag is cleared only after the tracking call returns, so if that call
                // throws, the next onAdShow tries again.
                trackingData.setFirstImp(false);

                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onError(AdError error) {
                // The error is stored first so that trackingData carries it when it is handed to
                // the error tracking call.
                trackingData.setError(error);
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getErrorTrackingUrls(), "inAppErr", trackingData);

                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
