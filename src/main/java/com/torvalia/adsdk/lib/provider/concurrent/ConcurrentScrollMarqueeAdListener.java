/*
 * Keeps the outcome of one source in a concurrent scroll marquee text load. The load callback
 * saves the ad and the error callback saves the error code and message; each then adds this
 * listener to the shared callback holder set. From there isLoaded and isError report the state.
 * doOnLoad delivers the saved ad to the wrapped listener, or an error if none was saved, and
 * doOnErrorCustom delivers a given error. The base class receives the holder set, index, size,
 * type and finished counter.
 */
package com.torvalia.adsdk.lib.provider.concurrent;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentScrollMarqueeAdListener extends ConcurrentAdListener implements PtgAdRender.ScrollMarqueeAdListener {
    private PtgAdRender.ScrollMarqueeAdListener listener;
    private ScrollMarqueeTextAd mAd;
    private Integer mErrCode;
    private volatile String mErrorMsg;
    private AdSlot mAdSlot;

    public ConcurrentScrollMarqueeAdListener(Set<ConcurrentAdListener> callbackHolders, AdSlot slot,
                                             int index, int size, String type, AtomicInteger finished,
                                             PtgAdRender.ScrollMarqueeAdListener listener) {
        super(callbackHolders, index, size, type, finished);
        this.listener = listener;
        mAdSlot = slot;
    }

    @Override
    public void onError(AdError adError) {
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + adError.getErrorCode() +
                "|message:" + adError.getMessage());
        // Once set, this code keeps isError true even if an ad arrives afterwards.
        mErrCode = adError.getErrorCode();
        mErrorMsg = adError.getMessage();
        getCallbackHolders().add(this);
    }

    @Override
    public void onMarqueeAdLoad(ScrollMarqueeTextAd ad) {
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
        // The wrapped listener gets error 10000 instead of a null ad when this entry never loaded.
        if (mAd != null) {
            listener.onMarqueeAdLoad(mAd);
        } else {
            listener.onError(new AdErrorImpl(10000, "no ad in concurrent"));
        }
    }

    @Override
    public void doOnErrorCustom(AdError error) {
        // Passes on the error argument; the code and message saved in onError are ignored.
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + error.getErrorCode() +
                "|message:" + error.getMessage());
        listener.onError(error);
    }

}
