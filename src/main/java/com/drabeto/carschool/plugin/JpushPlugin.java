/*
 * On engine attach, creates a JpushPluginApi for the "jpushPluginChannel" method channel, using
 * the application context and the engine's binary messenger. The API object publishes that channel
 * through a static field, which gives other code a path to send messages to Dart.
 */
package com.drabeto.carschool.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JpushPlugin implements FlutterPlugin {

    private static final String CHANNEL_API = "jpushPluginChannel";

    private FlutterPluginBinding binding;
    private Activity activity;
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.d("JpushPlugin", "[JpushPlugin] onAttachedToEngine");
        this.binding = flutterPluginBinding;
        applicationContext = this.binding.getApplicationContext();
        // Each attach builds a new instance, and its constructor overwrites the static channel, so
        // the channel from the latest engine is the one exposed.
        JpushPluginApi channelApi = new JpushPluginApi(applicationContext, binding.getBinaryMessenger(), CHANNEL_API);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("JpushPlugin", "[JpushPlugin] onDetachedFromActivity");
        activity = null;
    }
}
