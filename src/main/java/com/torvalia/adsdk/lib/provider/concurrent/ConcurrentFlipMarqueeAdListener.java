/*
 * Holds one source's result while flip marquee text ads load concurrently. Either callback records
 * its outcome (the ad, or the error code and message) and then registers this listener in the
 * shared holder set. Later code checks isLoaded or isError. It then either calls doOnLoad to
 * deliver the stored ad to the wrapped listener, or doOnErrorCustom to deliver a given error. The
 * constructor passes the holder set, index, size, type and finished counter to the base class.
 */
package com.torvalia.adsdk.lib.provider.concurrent;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentFlipMarqueeAdListener extends ConcurrentAdListener implements PtgAdRender.FlipMarqueeAdListener {
    private PtgAdRender.FlipMarqueeAdListener listener;
    private FlipMarqueeTextAd mAd;
    private Integer mErrCode;
    private volatile String mErrorMsg;

    public ConcurrentFlipMarqueeAdListener(Set<ConcurrentAdListener> callbackHolders, AdSlot slot,
                                           int index, int size, String type, AtomicInteger finished,
                                           PtgAdRender.FlipMarqueeAdListener listener) {
        super(callbackHolders, index, size, type, finished);
        this.listener = listener;
        adSlot = slot;
    }

    private AdSlot adSlot;

    @Override
    public void onError(AdError adError) {
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + adError.getErrorCode() +
                "|message:" + adError.getMessage());
        // A stored code is all isError checks; a later onMarqueeAdLoad does not clear it.
        mErrCode = adError.getErrorCode();
        mErrorMsg = adError.getMessage();
        getCallbackHolders().add(this);
    }

    @Override
    public void onMarqueeAdLoad(FlipMarqueeTextAd ad) {
        Logger.e("TrackingManager:", "onMarqueeAdLoad--" + getConsumerType());
        mAd = ad;
        getCallbackHolders().add(this);
    }

    @Override
    public boolean isLoaded() {
        return mAd != null;
    }

    @Override
    public boolean isError() {
        return mErrCode != null;
    }

    @Override
    public void doOnLoad() {
        Logger.e("TrackingManager:", "doOnLoad--" + getConsumerType());
        // With no stored ad, the wrapped listener receives error 10000 rather than a null ad.
        if (mAd != null) {
            listener.onMarqueeAdLoad(mAd);
        } else {
            listener.onError(new AdErrorImpl(10000, "no ad in concurrent"));
        }
    }

    @Override
    public void doOnErrorCustom(AdError error) {
        // Forwards the error it is given, not the one recorded by onError.
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + error.getErrorCode() +
                "|message:" + error.getMessage());
        listener.onError(error);
    }
}
