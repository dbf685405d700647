package com.torvalia.adsdk.lib.interf;

import com.torvalia.adsdk.lib.security.AdFilterAdapter;

/** A splash ad; load() shows it in the slot's container. */
public interface PtgSplashAd {

    void load();

    void preload();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(PtgAppDownloadListener listener);

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();
    }
}
