/*
 * Registers, once the Flutter engine attaches, a handler for the "interactiveChannel" method
 * channel that serves interactive ad requests from Dart. The handler is built from the engine's
 * application context and binary messenger and registers itself on the channel.
 */
package com.drabeto.carschool.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class InteractiveChannelPlugin implements FlutterPlugin {

    private static final String CHANNEL_API = "interactiveChannel";

    private FlutterPluginBinding binding;
    private Activity activity;
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.d("flutter", "[InteractiveChannelPlugin] onAttachedToEngine");
        this.binding = flutterPluginBinding;
        applicationContext = this.binding.getApplicationContext();
        // Constructing the API is enough, because its constructor sets itself as the channel's
        // call handler; the local variable is not read again.
        InteractiveChannelPluginApi channelApi = new InteractiveChannelPluginApi(applicationContext, binding.getBinaryMessenger(), CHANNEL_API);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("flutter", "[InteractiveChannelPlugin] onDetachedFromActivity");
        activity = null;
    }
}
