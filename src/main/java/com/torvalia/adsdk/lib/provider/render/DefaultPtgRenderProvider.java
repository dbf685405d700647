/*
 * Stands in for the render provider when the SDK has not been initialised. Each load method writes
 * an error to the Android log under PTG_AD_LOG. If a listener is given, it then fails that
 * listener with code 50006, directly on the calling thread and before the method returns. No load
 * method reads its context or slot, and none produces an ad.
 */
package com.torvalia.adsdk.lib.provider.render;

import android.content.Context;
import android.util.Log;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;

public class DefaultPtgRenderProvider implements PtgAdRender{

    @Override
    public String getName() {
        // getName has no listener to notify, so the log line is its only signal and the name
        // returned is empty.
        String msg = "PtgAdSdk.init is not executed, skip PtgRenderProvider.getName()";
        Log.e("PTG_AD_LOG", msg);
        return "";
    }

    @Override
    public void loadBrandCard(Context context, AdSlot slot, BrandCardAdListener listener) {
        String msg = "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadBrandCard(Context, AdSlot, BrandCardAdListener)";
        Log.e("PTG_AD_LOG",msg);
        // A null listener is allowed; the failure is then only logged.
        if(listener != null){
            listener.onError(new AdErrorImpl(50006, msg));
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, FlipMarqueeAdListener listener) {
        String msg = "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadFlipMarqueeText(Context, AdSlot, FlipMarqueeAdListener)";
        Log.e("PTG_AD_LOG",msg);
        // The listener is failed with 50006 before this method returns, with its own message
        // string.
        if(listener != null){
            listener.onError(new AdErrorImpl(50006, "PtgAdSdk.init is not executed, skip loadFlipMarqueeText.loadBrandCard(Context, AdSlot, FlipMarqueeAdListener)"));
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, ScrollMarqueeAdListener listener) {
        String msg = "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadScrollMarqueeText(Context, AdSlot, ScrollMarqueeAdListener)";
        Log.e("PTG_AD_LOG",msg);
        // Called synchronously, so callers must expect onError during the load call itself.
        if(listener != null){
            listener.onError(new AdErrorImpl(50006, "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadScrollMarqueeText(Context, AdSlot, ScrollMarqueeAdListener)"));
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, RenderInteractiveAdListener listener) {
        String msg = "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadRenderInteractiveAd(Context, AdSlot, RenderInteractiveAdListener)";
        Log.e("PTG_AD_LOG",msg);
        // Same pattern: log, then fail the listener at once with 50006 if one is given.
        if(listener != null){
            listener.onError(new AdErrorImpl(50006, "PtgAdSdk.init is not executed, skip PtgRenderProvider.loadRenderInteractiveAd(Context, AdSlot, RenderInteractiveAdListener)"));
        }
    }
}
