/*
 * Wraps a PtgNativeExpressAd so that clicks, the first impression and render failures go to the
 * slot's dispatch-policy tracking URLs before the caller's listener is told. Both
 * setExpressInteractionListener overloads install an inner listener on the wrapped ad. Both read
 * and clear the same trackingData flag, so whichever reports the first show ends impression
 * tracking for the other. Most other calls pass straight to the wrapped ad. The exceptions are
 * destroy and the two dislike setters, which are wrapped in Runnables and handed to
 * ThreadUtils.runMain instead of being called in place.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import android.app.Activity;
import android.view.View;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingData;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.ThreadUtils;

import java.util.List;
import java.util.Map;

public class PtgDispatchDrawFeedAdAdaptor implements PtgNativeExpressAd {

    private PtgNativeExpressAd ad;
    private AdSlot slot;
    private TrackingData trackingData;

    /**
     * Package-private, so only code in this package builds the adapter. All three arguments are
     * stored as given.
     */
    PtgDispatchDrawFeedAdAdaptor(PtgNativeExpressAd ad, AdSlot slot, TrackingData trackingData) {
        this.ad = ad;
        this.slot = slot;
        this.trackingData = trackingData;
    }

    @Override
    public View getExpressAdView() {
        return ad.getExpressAdView();
    }

    @Override
    public int getImageMode() {
        return ad.getImageMode();
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return ad.getFilterWords();
    }

    /**
     * The caller's listener is called without a null check, so it must be non-null by the time any
     * event fires.
     */
    @Override
    public void setExpressInteractionListener(final ExpressAdInteractionListener expressAdInteractionListener) {
        ad.setExpressInteractionListener(new ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Every click is tracked under inAppClick and then forwarded.
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getClickTrackingUrls(), "inAppClick", trackingData);
                expressAdInteractionListener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                // After the first tracked show, further onAdShow events stop here and are not
                // passed to the caller.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // The wrapped ad's info is added as JSON to the impression call only when both a
                // filter adapter and its ad info exist.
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
                // The flag is cleared after tracking returns, so a tracking call that throws
                // leaves the next show eligible.
                trackingData.setFirstImp(false);
                expressAdInteractionListener.onAdShow();
            }

            @Override
            public void onRenderFail(AdError error) {
                // As in the AdInteractionListener overload, the error goes to the error URLs first.
                trackingData.setError(error);
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getErrorTrackingUrls(), "inAppErr", trackingData);
                expressAdInteractionListener.onRenderFail(error);
            }

            // Successful renders are forwarded without any tracking.
            @Override
            public void onRenderSuccess(View view) {
                expressAdInteractionListener.onRenderSuccess(view);
            }
        });
    }

    /**
     * Tracks the same events as the overload above. It also passes onAdDismiss through without
     * tracking.
     */
    @Override
    public void setExpressInteractionListener(final AdInteractionListener adInteractionListener) {
        ad.setExpressInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getClickTrackingUrls(), "inAppClick", trackingData);
                adInteractionListener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                // This overload reads the same flag as the other one, so a show already tracked
                // there suppresses this one.
                if (!trackingData.isFirstImp()) {
                    return;
                }
                // This overload always uses the three-argument impression call and never attaches
                // the ad's info JSON.
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getImpTrackingUrls(), "inAppImp", trackingData);
                trackingData.setFirstImp(false);
                adInteractionListener.onAdShow();
            }

            @Override
            public void onRenderFail(AdError error) {
                trackingData.setError(error);
                TrackingManager.get()
                        .doActionTracking(slot.getDispatchPolicyCustomerItem()
                                .getErrorTrackingUrls(), "inAppErr", trackingData);
                adInteractionListener.onRenderFail(error);
            }

            @Override
            public void onRenderSuccess(View view) {
                adInteractionListener.onRenderSuccess(view);
            }

            @Override
            public void onAdDismiss() {
                adInteractionListener.onAdDismiss();
            }
        });
    }

    /**
     * Download events go to the caller's listener directly, with no tracking added.
     */
    @Override
    public void setDownloadListener(PtgAppDownloadListener listener) {
        ad.setDownloadListener(listener);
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
    public void render() {
        ad.render();
    }

    @Override
    public void destroy() {
        // The wrapped destroy runs inside the Runnable given to ThreadUtils.runMain. Whether it
        // has run when this method returns depends on that utility.
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                ad.destroy();
            }
        });
    }

    @Override
    public void setDislikeCallback(final Activity act, final PtgAdDislike.DislikeInteractionCallback dislikeInteractionCallback) {
        // The parameters are final so the Runnable can capture them. The wrapped ad receives the
        // same activity and callback unchanged.
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                ad.setDislikeCallback(act, dislikeInteractionCallback);
            }
        });
    }

    @Override
    public void setDislikeDialog(final PtgDislikeDialogAbstract dialog) {
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                ad.setDislikeDialog(dialog);
            }
        });
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        ad.showInteractionExpressAd(activity);
    }

    @Override
    public void setSlideIntervalTime(int time) {
        ad.setSlideIntervalTime(time);
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        ad.setVideoAdListener(listener);
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        ad.setCanInterruptVideoPlay(canInterrupt);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return ad.getMediaExtraInfo();
    }
}
