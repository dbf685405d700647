/*
 * On engine attach, creates a MethodChannelPluginApi for the "channlePlatform" method channel and
 * passes it the application context, from which the handler reads the app's channel name with
 * WalleChannelReader. The handler registers itself on the channel, so the plugin does not need to
 * keep it.
 */
package com.drabeto.carschool.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MethodChannelPlugin implements FlutterPlugin {

    private static final String CHANNEL_API = "channlePlatform";

    private FlutterPluginBinding binding;
    private Activity activity;
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.d("flutter", "[MethodChannelPlugin] onAttachedToEngine");
        this.binding = flutterPluginBinding;
        applicationContext = this.binding.getApplicationContext();
        // The constructor registers the handler, so this local is not used afterwards.
        MethodChannelPluginApi methodChannelApi = new MethodChannelPluginApi(applicationContext, binding.getBinaryMessenger(), CHANNEL_API);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        Log.d("flutter", "[MethodChannelPlugin] onDetachedFromActivity");
        activity = null;
    }
}
