/*
 * On engine attach, builds a LifecycleChannelPluginApi for the "splashAd_channel" method channel
 * from the application context and the binary messenger. That object registers itself as the
 * channel's call handler and as an event bus subscriber, so it keeps relaying lifecycle events to
 * Dart without the plugin holding it.
 */
package com.drabeto.carschool.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LifecycleChannelPlugin implements FlutterPlugin {

    private static final String CHANNEL_API = "splashAd_channel";

    private FlutterPluginBinding binding;
    private Activity activity;
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.d("flutter", "[LifecycleChannelPlugin] onAttachedToEngine");
        this.binding = flutterPluginBinding;
        applicationContext = this.binding.getApplicationContext();
        // Every attach creates and registers a new subscriber.
        LifecycleChannelPluginApi channelApi = new LifecycleChannelPluginApi(applicationContext, binding.getBinaryMessenger(), CHANNEL_API);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("flutter", "[LifecycleChannelPlugin] onDetachedFromActivity");
        activity = null;
    }
}
