/*
 * Bridges app foreground and background changes to Dart over a method channel. Lifecycle events
 * posted on the default EventBus arrive on the main thread and are forwarded as the callback names
 * in PtgKeyConstants. Any Dart call with a method name is routed to the PtgAdCallback's
 * didEnterBackground, whatever that name is.
 */
package com.drabeto.carschool.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drabeto.ad.flutter.PtgAdCallback;
import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.carschool.event.LifecycleEvent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LifecycleChannelPluginApi implements MethodChannel.MethodCallHandler {
    private Context context;
    private MethodChannel channel;
    private String channelId;
    /**
     * Built in the constructor with a parent channel named "PtgBannerAdView_" plus channelId, for
     * example "PtgBannerAdView_splashAd_channel" for the name LifecycleChannelPlugin passes.
     */
    private final PtgAdCallback adCb;

    public LifecycleChannelPluginApi(Context context, BinaryMessenger binaryMessenger, String name) {
        channel = new MethodChannel(binaryMessenger, name);
        this.context = context;
        this.channelId = name;
        channel.setMethodCallHandler(this);
        // 以 "PtgBannerAdView_" + channelId 作为父通道创建PtgAdCallback
        this.adCb = new PtgAdCallback(binaryMessenger, "PtgBannerAdView_" + this.channelId, this);
        // Registration comes after the channel is created, so events delivered right after it
        // already have a channel to invoke.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Every call with a non-null method name takes this path; only a null name gets
        // notImplemented.
        if (methodCall.method != null)  {
            // Use the PtgAdCallback instance to handle lifecycle events
            adCb.didEnterBackground(this.channelId);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event != null) {
            // Event types other than FOREGROUND and BACKGROUND are ignored, and each forwarded
            // callback carries an empty string as its argument.
            if (event.getType().equals(LifecycleEvent.FOREGROUND)) {
                channel.invokeMethod(PtgKeyConstants.CALLBACK_WILLENTERFOREGROUND, "");
            } else if (event.getType().equals(LifecycleEvent.BACKGROUND)) {
                channel.invokeMethod(PtgKeyConstants.CALLBACK_DIDENTER_BACKGROUND, "");
            }
        }
    }
}
