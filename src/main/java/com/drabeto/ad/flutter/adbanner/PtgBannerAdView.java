/*
 * Hosts a banner ad inside a Flutter platform view and drives it through method calls arriving for
 * this view. A "load" call builds an AdSlot from parameters and asks the ad SDK for a banner; a
 * successful load only stores the ad and notifies Flutter, so nothing is visible yet. A later
 * "render" call binds click, render, dislike and download listeners, then renders; the rendered
 * view is placed in the FrameLayout that getView returns. Every event is forwarded to Flutter
 * through adCb, and "destory" or dispose releases the loaded ad.
 */
package com.drabeto.ad.flutter.adbanner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.drabeto.ad.flutter.PtgAdCallback;
import com.drabeto.ad.flutter.PtgUtils;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class PtgBannerAdView implements PlatformView, MethodChannel.MethodCallHandler {

    private final Context context;
    private final Activity activity;
    private final int id;
    private final BinaryMessenger messenger;
    private final Map<String, Object> params;
    /**
     * Set on the first onDownloadActive and not cleared anywhere in this class, so only the first
     * active-download progress event per view is forwarded.
     */
    private boolean mHasShowDownloadActive = false;
    private final FrameLayout adHolder;
    /**
     * Assigned only by a successful load and read by render, destory and dispose; destory sets it
     * back to null.
     */
    private PtgNativeExpressAd ad;
    private final PtgAdCallback adCb;

    public PtgBannerAdView(Context context,
                           Activity activity,
                           BinaryMessenger messenger, int id,
                           Map<String, Object> params) {
        this.context = context;
        this.activity = activity;
        this.messenger = messenger;
        this.id = id;
        this.params = params;
        this.adHolder = new FrameLayout(context);
        // The callback name carries the view id, e.g. id 3 gives "PtgBannerAdView_3", so events
        // from several banner views stay apart.
        adCb = new PtgAdCallback(this.messenger, "PtgBannerAdView_" + this.id, this);
    }

    @Override
    public View getView() {
        // The same holder is returned for the view's whole life: it stays empty until a render
        // succeeds and is emptied again when a dislike is selected.
        return adHolder;
    }


    // 加载banner广告，广告加载成功后还不可见
    private void loadBannerAd(AdSlot adSlot) {
        //loadAd, 广告类型: 【模板banner广告】
        PtgAdSdk.get().loadBannerExpressAd(activity, adSlot, new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onError(AdError error) {
                adCb.onError(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ptgNativeExpressAd) {
                if (ptgNativeExpressAd == null) {
                    // A null ad is turned into an error with code 10000 and passed through
                    // onError, so Flutter gets the same error path as an SDK failure.
                    onError(new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("banner load fail, no ad"));
                    return;
                }
                // Stored before onAdLoad is reported, so a render issued in response to that
                // notice finds the ad.
                ad = ptgNativeExpressAd;
                adCb.onAdLoad();
            }
        });
    }

    // 绑定广告显示的事件回调
    private void bindAdListener(PtgNativeExpressAd ad) {
        ad.setExpressInteractionListener(new PtgNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked() {
                adCb.onAdClicked();
            }

            @Override
            public void onAdShow() {
                //ignore, 展示时机改为视图显示成功时再回调
            }

            @Override
            public void onRenderFail(AdError error) {
                adCb.onRenderFail(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onRenderSuccess(View view) {
                // Clearing first means a second render replaces the old ad view instead of
                // stacking two views.
                adHolder.removeAllViews();
                adHolder.addView(view);
                adCb.onRenderSuccess();
                // Show is reported here, after the view is in the holder, rather than from the
                // SDK's onAdShow.
                adCb.onAdShow();
            }
        });

        //设置不喜欢监听回调
        bindDislike(ad);

        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != 0) {
            return;
        }

        //设置下载状态监听回调，常常用于下载类广告中
        ad.setDownloadListener(new PtgAppDownloadListener() {
            @Override
            public void onIdle() {
                adCb.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (mHasShowDownloadActive) {
                    return;
                }

                mHasShowDownloadActive = true;
                adCb.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                adCb.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                adCb.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                adCb.onInstalled(fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                adCb.onDownloadFinished(totalBytes, fileName, appName);
            }
        });

    }

    // 广告的不喜欢操作事件监听
    private void bindDislike(PtgNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new PtgAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                adCb.onDislikeSelected(position, value);
                // Emptying the holder hides the ad in place; the platform view itself stays until
                // Flutter disposes it.
                adHolder.removeAllViews();
                adCb.onAdDismiss();
            }

            @Override
            public void onCancel() {
                adCb.onDislikeCancel();
            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    public void dispose() {
        // ad is null if loading failed or never ran, or after destory.
        if (this.ad != null) {
            this.ad.destroy();
        }
    }

    /**========== 广告自身的方法回调 ==============*/

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A method name other than load, destory or render matches no branch and gets no reply on
        // result.
        if ("load".equals(call.method)) {
            if (call.arguments instanceof Map) {
                // Map arguments sent with the call win; otherwise the parameters given when the
                // view was created are used.
                loadBannerAd(PtgUtils.parseParams(context, (Map)call.arguments));
            } else {
                loadBannerAd(PtgUtils.parseParams(context, this.params));
            }
            // Success is sent as soon as loading starts, before the ad arrives; load success or
            // failure comes later through adCb.
            result.success(null);
        }
        else if ("destory".equals(call.method)) {
            if (this.ad != null){
                this.ad.destroy();
                // Nulling the field makes a later render reply with an error and keeps dispose
                // from destroying the same ad twice.
                this.ad = null;
            }
            Log.i("MainActivity", "mPtgSplashAd.destroy_" + "PtgBannerAdView");
            result.success(null);
        }

        else if ("render".equals(call.method)) {
            if (this.ad != null) {
                // Listeners are bound before render so that render success or failure is already
                // observed when the SDK reports it.
                bindAdListener(this.ad);
                this.ad.render();
                result.success(null);
            }else {
                // Rendering before a successful load (or after destory) ends here, because ad is set
                // only in onNativeExpressAdLoad.
                result.error("ad is not load", null, null);
            }
        }
    }
}
