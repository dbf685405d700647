package com.torvalia.adsdk.lib.interf;

/** A render ad that opens its own page (type 203: GDT's incentive activity). */
public interface PtgRenderInteractiveAd extends PtgMaterialRenderAd {

    int getRenderAdType();

    interface PtgRenderAdInteractionListener extends PtgMaterialRenderAd.RenderAdInteractionListener {
        void onAdClosed();
    }
}
