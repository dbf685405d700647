/*
 * Adapts vivo's unified reward-video ad to the PtgAdNative reward-video callbacks.
 * loadRewardVideoAd builds a request from the slot's code id, creates a UnifiedVivoRewardVideoAd
 * and starts its load. When vivo reports the ad ready, the caller gets a PtgRewardVideoAd wrapper
 * whose show call goes back to the stored vivo ad. The RewardAdInteractionListener set through
 * that wrapper is kept on the loader, and vivo's later click, show, close and media callbacks
 * forward to it, while load failures go to the load listener's onError.
 */
package com.torvalia.vv.loader;

import android.app.Activity;
import android.content.Context;

import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VvRewardVideoAdLoader {

    static final String TAG = "VvRewardVideoAdManager";

    /**
     * Held weakly so the loader does not keep the Context alive; get() can return null if it has
     * been collected before a load.
     */
    private WeakReference<Context> context;
    /**
     * Replaced on every load, and the wrapper's showRewardVideoAd reads this field, so after a
     * second load on the same loader an earlier wrapper shows the newest ad.
     */
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    /**
     * Shared state: the wrapper writes it and the vivo callbacks read it; until the caller sets
     * it, each forwarded event is dropped.
     */
    PtgRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;

    public VvRewardVideoAdLoader(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * The result arrives asynchronously through listener, either onRewardVideoAdLoad or onError;
     * the 50003 branch returns before any vivo object is created, and checkRequirement currently
     * returns true.
     */
    public void loadRewardVideoAd(AdSlot adSlot, PtgAdNative.RewardVideoAdListener listener) {
        if (!checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        AdParams.Builder builder = new AdParams.Builder(adSlot.getCodeId());

        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(context.get(), builder.build(), new UnifiedVivoRewardVideoAdListener() {

            @Override
            public void onAdReady() {
                // The wrapper only forwards showing and the interaction listener; its other
                // methods return fixed defaults such as null or 0.
                listener.onRewardVideoAdLoad(new PtgRewardVideoAd() {
                    @Override
                    public void destroy() {

                    }

                    @Override
                    public String getAdId() {
                        return null;
                    }

                    @Override
                    public void showRewardVideoAd(final Activity activity, PtgAdconstant.RitScenes ritScenes, String scenesGroupId) {

                    }

                    @Override
                    public void setRewardAdInteractionListener(RewardAdInteractionListener rewardAdInteractionListener) {
                        // Written to the loader rather than the wrapper, so every wrapper from
                        // this loader shares one listener.
                        VvRewardVideoAdLoader.this.rewardAdInteractionListener = rewardAdInteractionListener;
                    }

                    @Override
                    public int getRewardVideoAdType() {
                        return 0;
                    }

                    @Override
                    public int getInteractionType() {
                        return 0;
                    }

                    @Override
                    public AdFilterAdapter getAdFilterAdapter() {
                        return null;
                    }

                    @Override
                    public void setShowDownLoadBar(boolean b) {

                    }

                    @Override
                    public void setDownloadListener(PtgAppDownloadListener listener) {

                    }

                    @Override
                    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

                    }

                    @Override
                    public void showRewardVideoAd(Activity activity) {
                        // Guards the call so showing does nothing while no vivo ad has been
                        // created.
                        if (vivoRewardVideoAd != null) {
                            vivoRewardVideoAd.showAd(activity);
                        }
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
                // vivo's failure is mapped with what set to 1, and its code and message are kept
                // as the source error fields.
                listener.onError(new AdErrorBuilder().what(1).errMsg(vivoAdError.getMsg())
                        .sourceErrCode(vivoAdError.getCode()).sourceErrMsg(vivoAdError.getMsg()).build());
            }

            @Override
            public void onAdClick() {
                if (rewardAdInteractionListener != null) {
                    // vivo's generic ad click is reported as a video bar click.
                    rewardAdInteractionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdShow() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onAdShow();
                }
            }

            @Override
            public void onAdClose() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onAdClose();
                }
            }
        });

        // Only video errors and completion are forwarded; start, pause and play events are
        // accepted and dropped.
        vivoRewardVideoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onVideoError();
                }
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoCompletion() {
                if (rewardAdInteractionListener != null) {
                    rewardAdInteractionListener.onVideoComplete();
                }
            }
        });

        // Started last, so both the ad listener and the media listener are attached when the load
        // begins.
        vivoRewardVideoAd.loadAd();
    }

    private boolean checkRequirement() {
        return true;
    }
}
