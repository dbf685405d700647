/*
 * Loads one vivo banner ad for a slot and hands it to the caller wrapped as a PtgNativeExpressAd.
 * loadBannerExpressAd builds AdParams from the slot's code id, creates a UnifiedVivoBannerAd with
 * an anonymous listener and starts the load; when the banner view arrives, onAdReady stores it and
 * passes the wrapper to the caller. The wrapper and the vivo callbacks share the loader's fields:
 * listeners the caller registers on the wrapper are stored on the loader, and vivo show, click and
 * close events are forwarded through them. Only the view, render, listener and consumer members of
 * the wrapper do any work; the others are empty or return fixed values.
 */
package com.torvalia.vv.loader;

import android.app.Activity;
import android.view.View;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.vv.utils.VvErrorUtils;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class VvBannerExpressLoader {

    static final String TAG = "TTBannerExpressManager";

    /**
     * A weak reference, so a pending request does not hold the Activity; checkRequirement rejects
     * the load if it has already been collected.
     */
    private WeakReference<Activity> activity;

    public VvBannerExpressLoader(Activity activity) {
        this.activity = new WeakReference<>(activity);

    }

    /**
     * Set in onAdReady and read by the wrapper's render, which reports it as the rendered view.
     */
    private View bannerView;

    private UnifiedVivoBannerAd mUnifiedVivoBannerAd;

    /**
     * Only set through the AdInteractionListener overload of setExpressInteractionListener, and it
     * alone receives the close event.
     */
    private PtgNativeExpressAd.AdInteractionListener adInteractionListener;

    /**
     * Receives show, click and render-success events; either overload of
     * setExpressInteractionListener fills it, and events that arrive before one is called are
     * dropped.
     */
    private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;

    public void loadBannerExpressAd(AdSlot adSlot, final PtgAdNative.NativeExpressAdListener listener) {
        // A collected Activity fails the request with 50003 before any vivo object is created.
        if (!this.checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }
        AdParams.Builder builder = new AdParams.Builder(adSlot.getCodeId());
        builder.setRefreshIntervalSeconds(0);

        mUnifiedVivoBannerAd = new UnifiedVivoBannerAd(activity.get(), builder.build(),
                new UnifiedVivoBannerAdListener() {
                    @Override
                    public void onAdShow() {
                        if (expressAdInteractionListener != null) {
                            expressAdInteractionListener.onAdShow();
                        }

                    }

                    @Override
                    public void onAdFailed(final VivoAdError vivoAdError) {
                        // Failures are posted to the UI thread before the caller is told, while
                        // the other vivo callbacks here forward directly on the thread they arrive
                        // on.
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Codes that VvErrorUtils classes as no-ad become the common
                                    // code 10000 with the vivo code kept as the source code; any
                                    // other vivo code c is passed through as both errCode c and
                                    // source code c.
                                    if (VvErrorUtils.isNoAd(vivoAdError.getCode())) {
                                        listener.onError(new AdErrorBuilder()
                                                .what(1)
                                                .errCode(10000)
                                                .errMsg(vivoAdError.getMsg())
                                                .sourceErrCode(vivoAdError.getCode())
                                                .sourceErrMsg(vivoAdError.getMsg())
                                                .build());
                                    } else {
                                        listener.onError(new AdErrorBuilder()
                                                .what(1)
                                                .errCode(vivoAdError.getCode())
                                                .errMsg(vivoAdError.getMsg())
                                                .sourceErrCode(vivoAdError.getCode())
                                                .sourceErrMsg(vivoAdError.getMsg())
                                                .build());
                                    }
                                }
                            }
                        });
                    }


                    @Override
                    public void onAdReady(final View adView) {
                        // The view is kept on the loader so render can report it after the caller
                        // has registered a listener.
                        bannerView = adView;
                        PtgNativeExpressAd ptgNativeExpressAd = new PtgNativeExpressAd() {
                            @Override
                            public int getImageMode() {
                                // Image mode -1, interaction type 0 and a null ad id are fixed
                                // values; none of them is read from the vivo banner.
                                return -1;
                            }

                            @Override
                            public int getInteractionType() {
                                return 0;
                            }

                            @Override
                            public String getAdId() {
                                return null;
                            }

                            @Override
                            public View getExpressAdView() {
                                return adView;
                            }

                            @Override
                            public void setExpressInteractionListener(
                                    ExpressAdInteractionListener expressAdInteractionListener) {
                                VvBannerExpressLoader.this.expressAdInteractionListener =
                                        expressAdInteractionListener;
                            }

                            @Override
                            public void setExpressInteractionListener(AdInteractionListener adInteractionListener) {
                                // AdInteractionListener is assignable to
                                // ExpressAdInteractionListener, so here one object lands in both
                                // fields and gets show, click and render events as well as close.
                                VvBannerExpressLoader.this.expressAdInteractionListener =
                                        adInteractionListener;
                                VvBannerExpressLoader.this.adInteractionListener = adInteractionListener;
                            }

                            @Override
                            public void setSlideIntervalTime(int interval) {
                            }

                            @Override
                            public void setCanInterruptVideoPlay(boolean canInterrupt) {
                            }

                            @Override
                            public void render() {
                                if (expressAdInteractionListener != null) {
                                    expressAdInteractionListener.onRenderSuccess(bannerView);
                                }
                            }

                            @Override
                            public void setVideoAdListener(ExpressVideoAdListener expressVideoAdListener) {

                            }

                            @Override
                            public void setDownloadListener(PtgAppDownloadListener appDownloadListener) {

                            }

                            @Override
                            public void setDislikeCallback(Activity activity,
                                                           final PtgAdDislike.DislikeInteractionCallback callback) {

                            }

                            @Override
                            public void setDislikeDialog(PtgDislikeDialogAbstract dislikeDialog) {

                            }

                            @Override
                            public AdFilterAdapter getAdFilterAdapter() {
                                return null;
                            }

                            @Override
                            public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

                            }

                            @Override
                            public void destroy() {

                            }

                            @Override
                            public List<PtgFilterWord> getFilterWords() {
                                return null;
                            }

                            @Override
                            public void showInteractionExpressAd(Activity activity) {

                            }

                            @Override
                            public String getConsumer() {
                                return "vi";
                            }

                            @Override
                            public Map<String, Object> getMediaExtraInfo() {
                                return null;
                            }
                        };
                        // The caller receives the wrapper only once vivo reports the view ready,
                        // so the caller's listeners can only be attached after this point.
                        listener.onNativeExpressAdLoad(ptgNativeExpressAd);
                    }

                    @Override
                    public void onAdClick() {
                        if (expressAdInteractionListener != null) {
                            expressAdInteractionListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Close reaches the caller only if the AdInteractionListener overload was
                        // used to register.
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdDismiss();
                        }
                    }
                });
        // Starts the request; the outcome arrives later through the listener above, as onAdReady
        // or onAdFailed.
        mUnifiedVivoBannerAd.loadAd();
    }

    private boolean checkRequirement() {
        if (this.activity == null || this.activity.get() == null) {
            Logger.e(TAG, "context is null");
            return false;
        }
        return true;
    }
}
