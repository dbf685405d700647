/*
 * Records what one source returned during a concurrent load of render interactive ads.
 * onRenderInteractiveAdLoad stores the ad and onError stores the error code and message; both then
 * add this listener to the shared callback holder set. Callers poll the state through isLoaded and
 * isError. The stored ad is handed to the wrapped listener through doOnLoad, and an external error
 * through doOnErrorCustom. The holder set, index, size, type and finished counter are passed to
 * ConcurrentAdListener unchanged.
 */
package com.torvalia.adsdk.lib.provider.concurrent;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentRenderInteractiveAdListener extends ConcurrentAdListener implements PtgAdRender.RenderInteractiveAdListener {
    private PtgAdRender.RenderInteractiveAdListener listener;
    private PtgRenderInteractiveAd mAd;
    private Integer mErrCode;
    private volatile String mErrorMsg;

    public ConcurrentRenderInteractiveAdListener(Set<ConcurrentAdListener> callbackHolders, AdSlot slot,
                                                 int index, int size, String type, AtomicInteger finished,
                                                 PtgAdRender.RenderInteractiveAdListener listener) {
        super(callbackHolders, index, size, type, finished);
        this.listener = listener;
        adSlot = slot;
    }

    private AdSlot adSlot;

    @Override
    public void onError(AdError adError) {
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + adError.getErrorCode() +
                "|message:" + adError.getMessage());
        // isError depends only on this code being non-null, and nothing resets it, so an error
        // followed by a load leaves both flags true.
        mErrCode = adError.getErrorCode();
        mErrorMsg = adError.getMessage();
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
        // An entry without an ad reports error 10000 to the wrapped listener instead of passing
        // null.
        if (mAd != null) {
            listener.onRenderInteractiveAdLoad(mAd);
        } else {
            listener.onError(new AdErrorImpl(10000, "no ad in concurrent"));
        }
    }

    @Override
    public void doOnErrorCustom(AdError error) {
        // The error handed in is forwarded as is; the fields set by onError play no part.
        Logger.e("TrackingManager:", "onError--" + getConsumerType() + "--onError:" + error.getErrorCode() +
                "|message:" + error.getMessage());
        listener.onError(error);
    }

    /**
     * Stores the ad before joining the holder set, which is what makes isLoaded return true for
     * this entry.
     */
    @Override
    public void onRenderInteractiveAdLoad(PtgRenderInteractiveAd ad) {
        Logger.e("TrackingManager:", "onRenderInteractiveAdLoad--" + getConsumerType());
        mAd = ad;
        getCallbackHolders().add(this);
    }
}
