package com.torvalia.adsdk.lib.interf;

import android.view.View;

import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

/** Common base of the render ads (brand card, marquees, render-interactive). */
public interface PtgMaterialRenderAd {

    View getAdView();

    Object getRenderData();

    void render();

    void setAdInteractionListener(RenderAdInteractionListener listener);

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface RenderAdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onError(AdError error);
    }
}
