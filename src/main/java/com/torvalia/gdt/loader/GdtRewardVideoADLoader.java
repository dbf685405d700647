/*
 * Adapts a GDT rewarded video ad to the Ptg reward video interfaces. The constructor creates the
 * GDT ad with this loader as its listener, loadAD starts the request, and onADLoad hands the
 * caller a PtgRewardVideoAd wrapper whose show calls go back to that same GDT ad. The wrapper
 * stores its interaction listener in this loader's field, and the later GDT callbacks forward
 * show, click, complete, close and reward events to it. onADExpose and onVideoComplete record
 * timestamps that onReward turns into the reported watch duration.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.constants.PtgAdconstant;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.tracking.TrackingManager;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.filter.GdtRewardVideoAdFilterAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoADLoader implements RewardVideoADListener {

    /**
     * 设置激励视频的广告交互
     */
    private PtgRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;
    private final AdSlot adSlot;
    private final PtgAdNative.RewardVideoAdListener listener;
    /**
     * Wall-clock time of onADExpose; it stays 0 until then, and onReward reads 0 as playback never
     * having started.
     */
    private long startPlayTime;
    private long endPlayTime;
    /**
     * Set together with endPlayTime by onVideoComplete and never cleared.
     */
    private boolean hasPlayCompleted;
    private final RewardVideoAD rewardVideoAD;

    public GdtRewardVideoADLoader(Context context, AdSlot adSlot, PtgAdNative.RewardVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        // The GDT ad keeps this loader as its listener, so every callback below belongs to this
        // one ad; nothing is fetched until loadAD.
        this.rewardVideoAD = new RewardVideoAD(context,
                adSlot.getCodeId()
                , this);
    }


    @Override
    public void onADLoad() {
        // A new wrapper is built on each load; it shares rewardVideoAD and the interaction
        // listener field with this loader instead of holding its own.
        PtgRewardVideoAd rewardVideoAd = new PtgRewardVideoAd() {

            private String mAdId;

            // Each wrapper gets a filter adapter bound to the slot and the GDT ad;
            // setAdFilterAdapter can replace it.
            private AdFilterAdapter mAdFilterAdapter = new GdtRewardVideoAdFilterAdapter(adSlot, rewardVideoAD);

            @Override
            public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
                // Writes the loader's field, so a later call replaces the target of all remaining
                // GDT callbacks, and passing null silences them.
                rewardAdInteractionListener=listener;
            }

            @Override
            public void setDownloadListener(PtgAppDownloadListener listener){
                // Download callbacks are not wired up; the listener is dropped after logging.
                Logger.e("gdt not support method setDownloadListener");
            }

            @Override
            public void setShowDownLoadBar(boolean shouldShow) {

            }

            @Override
            public void showRewardVideoAd(final Activity activity) {
                rewardVideoAD.showAD(activity);
            }

            @Override
            public void showRewardVideoAd(final Activity activity, final PtgAdconstant.RitScenes ritScenes, final String scenesGroupId) {
                // The scene and group id are ignored, so both overloads show the ad the same way.
                rewardVideoAD.showAD(activity);
            }

            @Override
            public void destroy() {

            }

            @Override
            public int getRewardVideoAdType() {
                return 0;
            }

            @Override
            public int getInteractionType() {
                return -1;
            }

            @Override
            public String getConsumer() {
                return "gdt";
            }

            @Override
            public String getAdId() {
                // The request id is looked up lazily and cached; while the adapter has no AdInfo
                // this returns null and tries again on the next call.
                if (TextUtils.isEmpty(mAdId)) {
                    final AdInfo adInfo = mAdFilterAdapter.getAdInfo();
                    if (adInfo != null) {
                        mAdId = adInfo.getRequestId();
                    }
                }
                return mAdId;
            }

            @Override
            public Map<String, Object> getMediaExtraInfo() {
                return null;
            }

            @Override
            public AdFilterAdapter getAdFilterAdapter() {
                return mAdFilterAdapter;
            }

            @Override
            public void setAdFilterAdapter(final AdFilterAdapter adapter) {
                // A null adapter is ignored and the current one kept.
                if (adapter != null) {
                    mAdFilterAdapter = adapter;
                }
            }
        };
        // Unlike onError there is no null check here, so the constructor's listener must be
        // non-null for a load to be delivered.
        listener.onRewardVideoAdLoad(rewardVideoAd);
    }

    @Override
    public void onADExpose() {
        // Marks the start of playback for onReward; a repeated exposure moves the start forward.
        startPlayTime = System.currentTimeMillis();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Duration prefers the measured play time, falls back to time since exposure, and stays 0
        // if neither event came. Example: exposure at 10 000 ms and completion at 25 700 ms give
        // 15 700.
        long duration = 0;
        if (hasPlayCompleted) {
            // 有播放结束事件时才上报
            duration = endPlayTime - startPlayTime;
        } else if (startPlayTime > 0) {
            // 有开始播放事件时才上报，不过此时的时长并不准确
            duration = System.currentTimeMillis() - startPlayTime;
        }
        // Integer division truncates to whole seconds, so 15 700 becomes 15 000; the slot's
        // tracking data is changed in place and then sent to its vp tracking URLs.
        adSlot.getTrackingData().getData().setVideoDuration(duration / 1000 * 1000).setVideoProcess(100).setIsInCome(1);
        TrackingManager.get().doActionTracking(adSlot.getDispatchPolicyCustomerItem().getVpTrackingUrls(), "inAppVp", adSlot.getTrackingData());
        if (rewardAdInteractionListener != null) {
            // Verification is always reported as passed, with the amount and name taken from the
            // slot rather than from the GDT map.
            rewardAdInteractionListener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName());
        }
    }

    @Override
    public void onVideoCached() {
        listener.onRewardVideoCached();
    }

    @Override
    public void onADShow() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdShow();
        }
    }

    @Override
    public void onADClick() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onVideoComplete() {
        hasPlayCompleted = true;
        endPlayTime = System.currentTimeMillis();
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (rewardAdInteractionListener != null) {
            rewardAdInteractionListener.onAdClose();
        }
    }

    @Override
    public void onError(final AdError adError) {
        // Errors reach the caller on the UI thread. Codes 5004, 5005 and 5009 all arrive as code
        // 10000 with GDT's message; any other code passes through unchanged.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                switch (adError.getErrorCode()) {
                    case 5004:
                    case 5005:
                    case 5009:
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                        
                        break;
                    default:
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                        break;
                }
            }
        });
    }

    /**
     * Must be called after construction to start the request; results arrive through onADLoad or
     * onError.
     */
    public void loadAD() {
        rewardVideoAD.loadAD();
    }
}
