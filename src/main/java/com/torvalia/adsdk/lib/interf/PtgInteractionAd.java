package com.torvalia.adsdk.lib.interf;

import android.app.Activity;

import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.util.Map;

/** An interstitial ad. */
public interface PtgInteractionAd {

    void setAdInteractionListener(AdInteractionListener listener);

    void setDownloadListener(PtgAppDownloadListener listener);

    void showInteractionAd(Activity activity);

    Map<String, Object> getMediaExtraInfo();

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
