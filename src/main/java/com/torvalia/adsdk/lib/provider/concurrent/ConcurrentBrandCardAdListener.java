/*
 * Collects one ad source's outcome in a concurrent brand card load. onBrandCardAdLoad stores the
 * ad and onError stores the error code; either one then adds this listener to the shared callback
 * holder set, where isLoaded and isError can be polled. When this listener is picked, doOnLoad
 * replays the stored ad to the wrapped listener, and doOnErrorCustom passes on a supplied error.
 * The holder set, index, size, type and finished counter go straight to the ConcurrentAdListener
 * base.
 */
package com.torvalia.adsdk.lib.provider.concurrent;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentBrandCardAdListener extends ConcurrentAdListener implements PtgAdRender.BrandCardAdListener {
    private PtgAdRender.BrandCardAdListener listener;
    private BrandCardAd mAd;
    private Integer mErrCode;
    private volatile String mErrorMsg;
    private AdSlot mAdSlot;

    public ConcurrentBrandCardAdListener(Set<ConcurrentAdListener> callbackHolders, AdSlot slot,
                                         int index, int size, String type, AtomicInteger finished,
                                         PtgAdRender.BrandCardAdListener listener) {
        super(callbackHolders, index, size, type, finished);
        this.listener = listener;
        mAdSlot = slot;
    }

    @Override
    public void onError(AdError adError) {
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + adError.getErrorCode() +
                "|message:" + adError.getMessage());
        // isError tests only that a code was stored. The code stays set if a load callback arrives
        // later, so isLoaded and isError can both be true at once.
        mErrCode = adError.getErrorCode();
        mErrorMsg = adError.getMessage();
        getCallbackHolders().add(this);
    }

    @Override
    public void onBrandCardAdLoad(BrandCardAd ad) {
        Logger.e("TrackingManager:", "onBrandCardAdLoad--" + getConsumerType());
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
        // If doOnLoad runs for an entry that never loaded, the wrapped listener gets error 10000
        // instead of a null ad.
        if (mAd != null) {
            listener.onBrandCardAdLoad(mAd);
        } else {
            listener.onError(new AdErrorImpl(10000, "no ad in concurrent"));
        }
    }

    @Override
    public void doOnErrorCustom(AdError error) {
        // The supplied error is forwarded unchanged; the code and message stored by onError are
        // not used here.
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + error.getErrorCode() +
                "|message:" + error.getMessage());
        listener.onError(error);
    }


}
