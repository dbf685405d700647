/*
 * Loads one vivo interstitial ad and hands it to the caller as a PtgInteractionAd.
 * loadInteractionExpressAd creates a UnifiedVivoInterstitialAd with an anonymous listener and
 * starts the load; when the ad is ready, the caller gets a wrapper whose showInteractionAd shows
 * that same vivo ad. The interaction listener the caller sets on the wrapper is stored on the
 * loader, and the vivo click, show and close callbacks forward to it when it is present.
 */
package com.torvalia.vv.loader;

import android.app.Activity;

import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.vv.utils.VvErrorUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VvInteractionExpressLoader {
    /**
     * Created in loadInteractionExpressAd and used later by the wrapper's showInteractionAd, so
     * this loader must stay reachable until the ad is shown.
     */
    private UnifiedVivoInterstitialAd mUnifiedVivoInterstitialAd;

    /**
     * Null until the caller calls setAdInteractionListener on the wrapper; click, show and close
     * events that arrive before then are dropped.
     */
    PtgInteractionAd.AdInteractionListener adInteractionListener;


    /**
     * Held weakly so the request does not keep the Activity alive; it is read once, when the vivo
     * ad is constructed.
     */
    private WeakReference<android.app.Activity> activity;

    public VvInteractionExpressLoader(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }


    public void loadInteractionExpressAd(AdSlot adSlot, PtgAdNative.InteractionExpressAdListener listener) {
        // checkRequirement always returns true in this class, so this 50003 branch is not taken.
        if (!this.checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        // Only the slot's code id goes into the vivo parameters; the built params are passed as
        // the constructor's last argument, after the listener.
        AdParams.Builder builder = new AdParams.Builder(adSlot.getCodeId());
        mUnifiedVivoInterstitialAd = new UnifiedVivoInterstitialAd(activity.get(),
                new UnifiedVivoInterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        // The wrapper is delivered only after vivo reports the ad ready, so
                        // showing it can only be requested from this point on.
                        listener.onInteractionAdLoad(new PtgInteractionAd() {
                            @Override
                            public void showInteractionAd(Activity activity) {
                                // Ignores the Activity argument and shows the ad that was created
                                // with the constructor's Activity.
                                mUnifiedVivoInterstitialAd.showAd();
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
                            public void setAdInteractionListener(AdInteractionListener adInteractionListener) {
                                VvInteractionExpressLoader.this.adInteractionListener = adInteractionListener;
                            }

                            @Override
                            public void setDownloadListener(PtgAppDownloadListener downloadListener) {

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
                            public String getConsumer() {
                                return "vi";
                            }

                            @Override
                            public Map<String, Object> getMediaExtraInfo() {
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        // Same mapping as the banner loader: a no-ad code becomes 10000 with the
                        // vivo code kept as the source, and any other code c is passed through as
                        // c. Here the caller is called directly, without posting to the UI thread.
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

                    @Override
                    public void onAdClick() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdDismiss();
                        }
                    }
                }, builder.build());
        // Starts the request; the caller hears back through onAdReady or onAdFailed above.
        mUnifiedVivoInterstitialAd.loadAd();
    }

    private boolean checkRequirement() {
        return true;
    }

}
