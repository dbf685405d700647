package com.torvalia.adsdk.lib.interf;

import android.app.Activity;
import android.view.View;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.util.List;
import java.util.Map;

/** A template (express) ad: native express, banner, draw and interaction express. */
public interface PtgNativeExpressAd {

    View getExpressAdView();

    int getImageMode();

    List<PtgFilterWord> getFilterWords();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setExpressInteractionListener(AdInteractionListener listener);

    void setDownloadListener(PtgAppDownloadListener listener);

    void render();

    void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback);

    void setDislikeDialog(PtgDislikeDialogAbstract dialog);

    void showInteractionExpressAd(Activity activity);

    void setSlideIntervalTime(int time);

    void setVideoAdListener(ExpressVideoAdListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    Map<String, Object> getMediaExtraInfo();

    String getAdId();

    AdFilterAdapter getAdFilterAdapter();

    void setAdFilterAdapter(AdFilterAdapter adapter);

    int getInteractionType();

    String getConsumer();

    void destroy();

    interface ExpressAdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onRenderFail(AdError error);

        void onRenderSuccess(View view);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {

        void onAdDismiss();
    }

    interface ExpressVideoAdListener {

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);
    }
}
