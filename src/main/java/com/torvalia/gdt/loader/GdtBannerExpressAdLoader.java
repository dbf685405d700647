/*
 * Loads a banner ad through the library's UnifiedBannerView and, once it arrives, wraps the view
 * in a PtgNativeExpressAd handed to the caller's listener. The loader is itself the banner's
 * listener, so load failures, exposure, click and close events arrive here. Listeners the caller
 * sets on the wrapper are stored in this loader's fields, which is how those banner events reach
 * them. The constructor sizes the view from the slot, loadAD starts the request, and the wrapper
 * is registered with an AdDestroyTracker for the activity after delivery.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.lifecycle.AdDestroyTracker;
import com.torvalia.adsdk.lib.lifecycle.Lifecycle;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.common.GdtAdapterHelper;
import com.torvalia.gdt.filter.GdtUnifiedBannerAdFilterAdapter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class GdtBannerExpressAdLoader implements UnifiedBannerADListener {

    /**
     * Set only through the wrapper's AdInteractionListener overload and used only for the close
     * event.
     */
    private PtgNativeExpressAd.AdInteractionListener adInteractionListener;
    /**
     * Receives show, click and render-success events; both wrapper overloads set it.
     */
    private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;
    private PtgNativeExpressAd.ExpressVideoAdListener expressVideoAdListener;

    private final PtgAdNative.NativeExpressAdListener listener;
    /**
     * Held weakly so the loader does not keep the activity alive; it is read in onADReceive for
     * lifecycle registration.
     */
    private final WeakReference<Activity> activity;
    private final UnifiedBannerView bannerView;
    private final AdSlot adSlot;

    /**
     * Width is the accepted width in pixels when it is narrower than the screen, otherwise
     * MATCH_PARENT; e.g. 300dp at density 3 is 900px and fits a 1080px screen, while 400dp gives
     * 1200px and falls back to MATCH_PARENT. A height of zero or less means WRAP_CONTENT.
     */
    public GdtBannerExpressAdLoader(Activity activity, AdSlot adSlot, PtgAdNative.NativeExpressAdListener listener) {
        this.adSlot = adSlot;
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
        bannerView = new UnifiedBannerView(activity, adSlot.getCodeId(), this);
        bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
        float expressViewAcceptedWidth = adSlot.getExpressViewAcceptedWidth();
        float expressViewAcceptedHeight = adSlot.getExpressViewAcceptedHeight();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width;
        if (GdtAdapterHelper.dip2px(activity, expressViewAcceptedWidth) < displayMetrics.widthPixels) {
            width = GdtAdapterHelper.dip2px(activity, expressViewAcceptedWidth);
        } else {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        int height;
        if (expressViewAcceptedHeight <= 0) {
            height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            height = GdtAdapterHelper.dip2px(activity, expressViewAcceptedHeight);
        }
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failures are posted to the UI thread; codes 5004, 5005 and 5009 are reported as 10000
        // with the original message, and every other code passes through unchanged.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                switch (adError.getErrorCode()) {
                    case 5004:
                    case 5005:
                    case 5009:
                        // 打底操作
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                        break;
                    default:
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }

        });
    }

    @Override
    public void onADReceive() {
        // The anonymous wrapper shares bannerView and the listener fields with this loader instead
        // of holding copies.
        PtgNativeExpressAd expressAd = new PtgNativeExpressAd() {

            // Request id cached after the first successful lookup through the filter adapter.
            private String mAdId;

            // Built from the slot and banner view; setAdFilterAdapter can replace it, but a null
            // replacement is ignored.
            private AdFilterAdapter mFilter = new GdtUnifiedBannerAdFilterAdapter(adSlot, bannerView);

            @Override
            public View getExpressAdView() {
                return bannerView;
            }

            @Override
            public List<PtgFilterWord> getFilterWords() {
                Logger.e("gdt not support method getFilterWords");
                return null;
            }

            @Override
            public void setExpressInteractionListener(PtgNativeExpressAd.ExpressAdInteractionListener adInteractionListener) {
                expressAdInteractionListener = adInteractionListener;
            }

            @Override
            public void setExpressInteractionListener(PtgNativeExpressAd.AdInteractionListener adInteractionListener) {
                expressAdInteractionListener = adInteractionListener;
                GdtBannerExpressAdLoader.this.adInteractionListener = adInteractionListener;
            }

            @Override
            public void setDownloadListener(PtgAppDownloadListener appDownloadListener) {
                Logger.e("gdt not support method setDownloadListener");
            }

            @Override
            public String getAdId() {
                // While the cached id is empty the lookup is retried on each call, so a null
                // AdInfo or empty request id is not cached.
                if (TextUtils.isEmpty(mAdId)) {
                    AdInfo adInfo = mFilter.getAdInfo();
                    if (adInfo != null) {
                        mAdId = adInfo.getRequestId();
                    }
                }
                return mAdId;
            }

            @Override
            public AdFilterAdapter getAdFilterAdapter() {
                return mFilter;
            }

            @Override
            public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                if (adFilterAdapter != null) {
                    this.mFilter = adFilterAdapter;
                }
            }

            @Override
            public void render() {
                if (expressAdInteractionListener != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
                    expressAdInteractionListener.onRenderSuccess(bannerView);
                }
            }

            @Override
            public void destroy() {
                bannerView.destroy();
            }

            @Override
            public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback callback) {
                Logger.e("gdt not support method setDislikeCallback");
            }

            @Override
            public void setDislikeDialog(PtgDislikeDialogAbstract dialog) {
                Logger.e("gdt not support method setDislikeDialog");
            }

            @Override
            public void showInteractionExpressAd(Activity activity) {
                Logger.e("gdt not support method showInteractionExpressAd");
            }

            @Override
            public void setSlideIntervalTime(int interval) {
                // Converts milliseconds to whole seconds by integer division, e.g. 30000 gives 30
                // and 999 gives 0.
                bannerView.setRefresh(interval / 1000);
            }

            @Override
            public void setVideoAdListener(PtgNativeExpressAd.ExpressVideoAdListener expressVideoAdListener) {
                GdtBannerExpressAdLoader.this.expressVideoAdListener = expressVideoAdListener;
            }

            @Override
            public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
                Logger.e("gdt not support method setCanInterruptVideoPlay");
            }

            @Override
            public Map<String, Object> getMediaExtraInfo() {
                return bannerView.getExt();
            }

            @Override
            public String getConsumer() {
                return "gdt";
            }

            @Override
            public int getImageMode() {
                return -1;
            }

            @Override
            public int getInteractionType() {
                return 1;
            }
        };
        // The caller receives the wrapper first; the wrapper is then registered against the
        // activity together with a destroy tracker.
        listener.onNativeExpressAdLoad(expressAd);
        Lifecycle.getInstance().register(activity.get(), new AdDestroyTracker(expressAd));
    }

    @Override
    public void onADExposure() {
        // Exposure and click are forwarded only to the express listener.
        if (expressAdInteractionListener != null) {
            expressAdInteractionListener.onAdShow();
        }
    }

    @Override
    public void onADClosed() {
        // Close is forwarded only when the caller used the AdInteractionListener overload.
        if (adInteractionListener != null) {
            adInteractionListener.onAdDismiss();
        }
    }

    @Override
    public void onADClicked() {
        if (expressAdInteractionListener != null) {
            expressAdInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    /**
     * Auto refresh is switched off after the request starts; a later setSlideIntervalTime call on
     * the wrapper sets a new refresh interval.
     */
    public void loadAD() {
        bannerView.loadAD();
        // 不自动刷新
        bannerView.setRefresh(0);
    }
}
