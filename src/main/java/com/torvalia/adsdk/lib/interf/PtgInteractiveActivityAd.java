package com.torvalia.adsdk.lib.interf;

import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

/** The interactive-activity page; render() opens it. */
public interface PtgInteractiveActivityAd {

    void render();

    void setAdInteractionListener(InteractiveActivityAdInteractionListener listener);

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface InteractiveActivityAdInteractionListener {

        void onAdShow();

        void onAdClicked();

        void onError(AdError error);
    }
}
