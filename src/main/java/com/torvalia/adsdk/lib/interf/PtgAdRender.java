package com.torvalia.adsdk.lib.interf;

import android.content.Context;

import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;

/** A provider of the render formats. */
public interface PtgAdRender {

    String getName();

    void loadBrandCard(Context context, AdSlot slot, BrandCardAdListener listener);

    void loadFlipMarqueeText(Context context, AdSlot slot, FlipMarqueeAdListener listener);

    void loadScrollMarqueeText(Context context, AdSlot slot, ScrollMarqueeAdListener listener);

    void loadRenderInteractiveAd(Context context, AdSlot slot, RenderInteractiveAdListener listener);

    interface BrandCardAdListener extends com.torvalia.adsdk.lib.interf.Error {
        void onBrandCardAdLoad(BrandCardAd ad);
    }

    interface FlipMarqueeAdListener extends com.torvalia.adsdk.lib.interf.Error {
        void onMarqueeAdLoad(FlipMarqueeTextAd ad);
    }

    interface ScrollMarqueeAdListener extends com.torvalia.adsdk.lib.interf.Error {
        void onMarqueeAdLoad(ScrollMarqueeTextAd ad);
    }

    interface RenderInteractiveAdListener extends com.torvalia.adsdk.lib.interf.Error {
        void onRenderInteractiveAdLoad(PtgRenderInteractiveAd ad);
    }

    /** A no-op interaction listener: the one every delivered render ad starts with. */
    class DefaultRenderAdInteractionListener implements PtgMaterialRenderAd.RenderAdInteractionListener {

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onError(AdError error) {
        }
    }
}
