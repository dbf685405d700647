/*
 * Sits between a rendered ad and the app's interaction listener. Each click, first impression and
 * error is first reported to the matching URL list of the slot's dispatch policy customer item,
 * under its own event name. It is then passed to the app listener if one was given. The impression
 * flag and the last error live on the TrackingData, so listeners built around the same
 * TrackingData report one impression between them.
 */
package com.torvalia.adsdk.lib.provider.render.tracking;

import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;

public class PtgRenderAdInteractionTrackingListener implements PtgRenderInteractiveAd.PtgRenderAdInteractionListener {

    /**
     * May be null; each callback still reports and only skips forwarding.
     */
    private PtgMaterialRenderAd.RenderAdInteractionListener proxy;
    private TrackingData trackingData;
    /**
     * Read at show time for its filter adapter's ad info, so a filter adapter set after this
     * listener is built still reaches the impression report.
     */
    private PtgMaterialRenderAd ad;
    private AdSlot slot;

    public PtgRenderAdInteractionTrackingListener(PtgMaterialRenderAd.RenderAdInteractionListener proxy, PtgMaterialRenderAd ad, AdSlot slot, TrackingData trackingData) {
        this.proxy = proxy;
        this.trackingData = trackingData;
        this.ad = ad;
        this.slot = slot;
    }

    @Override
    public void onAdClicked() {
        TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getClickTrackingUrls(), "inAppClick", trackingData);
        if (proxy != null) proxy.onAdClicked();
    }

    @Override
    public void onAdShow() {
        // After the first impression the flag is false, so later shows are neither reported nor
        // forwarded.
        if (!trackingData.isFirstImp()) return;
        if (ad.getAdFilterAdapter() != null && ad.getAdFilterAdapter().getAdInfo() != null) {
            TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData, ad.getAdFilterAdapter().getAdInfo().toJSON().toString());
        } else {
            TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getImpTrackingUrls(), "inAppImp", trackingData);
        }
        trackingData.setFirstImp(false);
        if (proxy != null) proxy.onAdShow();
    }

    @Override
    public void onAdClosed() {
        // Passed on when the app listener is a render-interactive one, so the close is not hidden.
        if (proxy instanceof PtgRenderInteractiveAd.PtgRenderAdInteractionListener) {
            ((PtgRenderInteractiveAd.PtgRenderAdInteractionListener) proxy).onAdClosed();
        }
    }

    @Override
    public void onError(AdError error) {
        // Stored before the report so the error tracking call can carry it.
        trackingData.setError(error);
        TrackingManager.get().doActionTracking(slot.getDispatchPolicyCustomerItem().getErrorTrackingUrls(), "inAppErr", trackingData);
        if (proxy != null) proxy.onError(error);

    }
}
