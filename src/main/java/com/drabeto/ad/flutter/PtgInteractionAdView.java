/*
 * Hosts an ad SDK interaction ad inside a Flutter platform view. Dart calls arrive at
 * onMethodCall, which loads, renders or destroys, and SDK outcomes go back to Dart through a
 * PtgAdCallback built on a channel named for this view's id. The loaded interaction ad is shown
 * straight on the activity, gated by the InteractionObserver status string: it shows at load time
 * if the status is the can-show value, or later from the status listener. The express ad path
 * binds listeners, then renders into the FrameLayout that getView hands to Flutter.
 */
package com.drabeto.ad.flutter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.drabeto.carschool.InteractionObserver;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgInteractionAd;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class PtgInteractionAdView implements PlatformView, MethodChannel.MethodCallHandler {
    private final Context context;
    private final Activity activity;
    private final BinaryMessenger messenger;
    private final int id;
    private final Map<String, Object> params;
    private final FrameLayout adHolder;
    private final PtgAdCallback adCb;
    /**
     * Express ad that render, destroy and dispose act on; while it is null, render replies with an
     * error and destroy only acknowledges.
     */
    private PtgNativeExpressAd ad;
    /**
     * Its status string decides whether a loaded interaction ad may be shown now or must wait for
     * a status change.
     */
    InteractionObserver interactionObserver = InteractionObserver.getInstance();
    /**
     * Set once the interaction ad has been shown, so the status listener does not show it a second
     * time.
     */
    private boolean hasShow;
    private PtgInteractionAd mPtgInteractionAd;
    /**
     * Kept for the life of this view, so only the first download-progress event is ever forwarded
     * to Dart.
     */
    private boolean mHasShowDownloadActive = false;

    public PtgInteractionAdView(Context context, Activity act, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.context = context;
        this.activity = act;
        this.messenger = messenger;
        this.id = id;
        this.params = params;
        adHolder = new FrameLayout(context);
        // Channel name is the interaction prefix plus the view id, e.g. id 3 gives
        // "PtgInteractionAdView_3", so each view's events stay separate; this handler is passed
        // along with it.
        adCb = new PtgAdCallback(messenger, PtgKeyConstants.CHANNEL_INTERACTION + "_" + this.id, this);
    }

    @Override
    public View getView() {
        return adHolder;
    }

    private void loadInteractionAd(AdSlot adSlot) {
        // Setting the status to the can-show value before loading lets the ad show as soon as it
        // arrives, unless the status changes during the load.
        interactionObserver.setStatus("canshow");
        PtgAdSdk.get().loadInteractionExpressAd(activity, adSlot, new PtgAdNative.InteractionExpressAdListener() {
            @Override
            public void onError(AdError error) {
                // Load errors are reported to Dart as render failures, carrying the SDK code and
                // message.
                adCb.onRenderFail(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onInteractionAdLoad(PtgInteractionAd ptgInteractionAd) {
                mPtgInteractionAd = ptgInteractionAd;
                // If the status has moved away from can-show, the ad is only kept and the listener
                // below shows it later.
                if (PtgKeyConstants.INTERACTION_CANSHOW.equals(interactionObserver.getStatus())) {
                    ptgInteractionAd.showInteractionAd(activity);
                    hasShow = true;
                }
                if (ptgInteractionAd == null) {
                    onError(new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("Interaction load fail, no ad"));
                    return;
                }
                // Dart hears of a successful load whether or not the ad was shown yet.
                adCb.onAdLoad();
            }
        });

        // Reads the observer's current status rather than the passed value, and shows only an ad
        // that has loaded and not yet been shown.
        interactionObserver.setCanshowListener(new InteractionObserver.CanshowListener() {
            @Override
            public void onStatusChange(String status) {
                if (PtgKeyConstants.INTERACTION_CANSHOW.equals(interactionObserver.getStatus())) {
                    if (!hasShow && mPtgInteractionAd != null) {
                        mPtgInteractionAd.showInteractionAd(activity);
                        hasShow = true;
                    }
                }
            }
        });

    }

    private void bindAdListener(PtgNativeExpressAd ad) {
        ad.setExpressInteractionListener(new PtgNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
                adCb.onAdClicked();
            }

            @Override
            public void onRenderFail(AdError error) {
                adCb.onRenderFail(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onAdDismiss() {
                // Clears the holder first so the dismissed view leaves the Flutter layout, then
                // tells Dart, then frees the ad.
                adHolder.removeAllViews();
                adCb.onAdDismiss();
                ad.destroy();

                Log.i("MainActivity", "mPtgSplashAd.destroy_");

            }

            @Override
            public void onRenderSuccess(View view) {
                // Replaces any earlier child so only the newest rendered view is shown; Dart gets
                // render success and show together here, since the SDK's own onAdShow above does
                // nothing.
                adHolder.removeAllViews();
                adHolder.addView(view);

                adCb.onRenderSuccess();
                adCb.onAdShow();

            }
        });
        bindDislike(ad);
        // Only ads whose interaction type is 0 get download events; other types return here after
        // the dislike callback is bound.
        if (ad.getInteractionType() != 0) {
            return;
        }
        ad.setDownloadListener(new PtgAppDownloadListener() {


            @Override
            public void onIdle() {
                adCb.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if(!mHasShowDownloadActive){
                    mHasShowDownloadActive = true;
                    adCb.onDownloadActive(totalBytes, currBytes, fileName, appName);
                }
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

    private void bindDislike(PtgNativeExpressAd ad) {
        // Choosing a dislike reason is handled like a dismissal; cancelling only reports the
        // cancel.
        ad.setDislikeCallback(activity, new PtgAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
                adCb.onDislikeCancel();
            }

            @Override
            public void onSelected(int position, String selectedValue) {
                // Dart receives the dislike choice before the dismiss event.
                adCb.onDislikeSelected(position, selectedValue);
                adHolder.removeAllViews();
                adCb.onAdDismiss();
                ad.destroy();

                Log.i("MainActivity", "mPtgSplashAd.destroy_" + PtgKeyConstants.CHANNEL_INTERACTION);
            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    public void dispose() {
        // Only the express ad is freed; the holder's views are left as they are.
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Arguments sent with the call take priority; otherwise the params given at creation are
        // used. The reply is sent right away, and the load result arrives later as a callback
        // event.
        if (PtgKeyConstants.METHOD_LOAD.equals(call.method)) {
            if (call.arguments instanceof Map) {
                loadInteractionAd(PtgUtils.parseParams(context, (Map<String, Object>) call.arguments));
            } else {
                loadInteractionAd(PtgUtils.parseParams(context, params));
            }
            result.success(null);
        } else if (PtgKeyConstants.METHOD_DESTROY.equals(call.method)) {
            // Replies success even when there is no ad to destroy.
            if (ad != null) {
                ad.destroy();
            }
            Log.i("MainActivity", "mPtgSplashAd.destroy_");
            result.success(null);
        } else if (PtgKeyConstants.METHOD_RENDER.equals(call.method)) {
            // Listeners are bound before render so render success or failure reaches them; with no
            // ad the call fails with the code "ad is not load".
            if (ad != null) {
                bindAdListener(ad);
                ad.render();
                result.success(null);
            } else {
                result.error("ad is not load", null, null);
            }
        } else {
            // Any other method name is reported to Dart as not implemented.
            result.notImplemented();
        }
    }
}
