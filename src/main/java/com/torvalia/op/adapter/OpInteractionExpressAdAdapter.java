/*
 * Wraps an interstitial ad from the heytap mobad SDK as a PtgInteractionAd and registers itself as
 * that SDK ad's listener, so SDK events become callbacks of this library. The constructor builds
 * the SDK ad, load() starts the request, onAdReady hands this adapter to the load listener, and
 * showInteractionAd then displays it. Load results go to the listener given at construction. Show,
 * click and dismiss events go to the AdInteractionListener, which must be set before showing or
 * those events are dropped.
 */
package com.torvalia.op.adapter;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

public class OpInteractionExpressAdAdapter implements PtgInteractionAd, IInterstitialAdListener {

    private InterstitialAd opAd;
    private final AdSlot adSlot;
    private WeakReference<Activity> context;
    private PtgAdNative.InteractionExpressAdListener listener;
    /**
     * Becomes true on the first SDK show callback and is never reset. It keeps onAdShow from being
     * forwarded twice and stops failures after showing from reaching the load listener.
     */
    private volatile boolean hasShow;
    private AdInteractionListener adInteractionListener;

    public OpInteractionExpressAdAdapter(Activity activity, AdSlot adSlot,
                                         PtgAdNative.InteractionExpressAdListener listener) {
        this.adSlot = adSlot;
        this.context = new WeakReference<Activity>(activity);
        this.listener = listener;

        opAd = new InterstitialAd(activity, adSlot.getCodeId());
        opAd.setAdListener(this);
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        adInteractionListener = listener;
    }

    @Override
    public String getConsumer() {
        return "op";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener downloadListener) {

    }

    @Override
    public void showInteractionAd(Activity activity) {
        // The activity argument is not used; the SDK ad was bound to the activity passed to the
        // constructor.
        opAd.showAd();
    }

    @Override
    public void destroy() {
        opAd.destroyAd();
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adapter) {

    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    public void load() {
        // Nothing is requested until this is called after construction; onAdReady or
        // onAdFailed(int, String) then reports the outcome.
        opAd.loadAd();
    }

    @Override
    public void onAdReady() {
        if (listener != null) {
            listener.onInteractionAdLoad(this);
        }
    }

    @Override
    public void onAdClose() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdDismiss();
        }
    }

    @Override
    public void onAdShow() {
        if (!hasShow && adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
        hasShow = true;
    }

    /**
     * Only the overload with a code forwards errors; this one discards its message.
     */
    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdFailed(int code, String msg) {
        // Once the ad has shown, failures are dropped instead of being reported as load errors,
        // because the load listener has already received this ad.
        if (!hasShow && listener != null) {
            listener.onError(new AdErrorImpl(code, msg));
        }
    }

    @Override
    public void onAdClick() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdClicked();
        }
    }
}
