package com.drabeto.ad.flutter;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The callback channel of one ad: it installs the given handler on the channel, so that Dart's
 * calls on it (load, render, destory) reach the view, and sends each ad callback to Dart under the
 * method name of PtgKeyConstants, on the main thread.
 */
public class PtgAdCallback {
    private final MethodChannel channel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PtgAdCallback(BinaryMessenger messenger, String channelName, MethodChannel.MethodCallHandler handler) {
        channel = new MethodChannel(messenger, channelName);
        channel.setMethodCallHandler(handler);
    }

    private void invoke(final String method, final Object arguments) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel.invokeMethod(method, arguments);
        } else {
            mainHandler.post(() -> channel.invokeMethod(method, arguments));
        }
    }

    private static Object error(int code, String message) {
        return new PtgArgument().put("code", code).put("message", message).all();
    }

    private static Object download(long totalBytes, long currBytes, String fileName, String appName) {
        return new PtgArgument().put("totalBytes", totalBytes).put("currBytes", currBytes)
                .put("fileName", fileName).put("appName", appName).all();
    }

    public void onAdLoadSuc(String channelId) {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_LOAD_SUC, new PtgArgument().put(PtgKeyConstants.METHOD_CHANNEL_ID, channelId).all());
    }

    public void onAdLoad() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_LOAD, null);
    }

    public void onRenderSuccess() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_RENDER_SUCCESS, null);
    }

    public void onRenderFail(int code, String message) {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_RENDER_FAIL, error(code, message));
    }

    public void onError(int code, String message) {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_ERROR, error(code, message));
    }

    public void onAdClicked() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_CLICKED, null);
    }

    public void onAdShow() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_SHOW, null);
    }

    public void onAdDismiss() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_DISMISS, null);
    }

    public void onAdTimeOver() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_TIME_OVER, null);
    }

    public void onAdSkip() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_SKIP, null);
    }

    public void onAdTimeout() {
        invoke(PtgKeyConstants.CALLBACK_AD_ON_AD_TIMEOUT, null);
    }

    public void onDislikeSelected(int position, String value) {
        invoke(PtgKeyConstants.CALLBACK_DISLIKE_ON_SELECTED, new PtgArgument().put("position", position).put("value", value).all());
    }

    public void onDislikeCancel() {
        invoke(PtgKeyConstants.CALLBACK_DISLIKE_ON_CANCEL, null);
    }

    public void onIdle() {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_IDLE, null);
    }

    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_ACTIVE, download(totalBytes, currBytes, fileName, appName));
    }

    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_PAUSED, download(totalBytes, currBytes, fileName, appName));
    }

    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_FAILED, download(totalBytes, currBytes, fileName, appName));
    }

    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_FINISHED, new PtgArgument().put("totalBytes", totalBytes)
                .put("fileName", fileName).put("appName", appName).all());
    }

    public void onInstalled(String fileName, String appName) {
        invoke(PtgKeyConstants.CALLBACK_DOWNLOAD_INSTALLED, new PtgArgument().put("fileName", fileName).put("appName", appName).all());
    }

    public void didEnterBackground(String channelId) {
        invoke(PtgKeyConstants.CALLBACK_DIDENTER_BACKGROUND, new PtgArgument().put(PtgKeyConstants.METHOD_CHANNEL_ID, channelId).all());
    }
}
