package com.drabeto.ad.flutter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.drabeto.ad.flutter.adbanner.PtgBannerAdViewFactory;
import com.drabeto.ad.flutter.adexpress.PtgExpressAdViewFactory;
import com.drabeto.ad.flutter.adsplash.PtgSplashAdViewFactory;
import com.drabeto.ad.flutter.interaction.PtgInteractionAdViewFactory;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.SdkConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Map;

/**
 * The ad plugin: serves "register" on CHANNEL_API, which initialises the SDK from Dart's settings,
 * and adds the factories of the four ad platform views once the engine has its Activity.
 */
public class PtgAdSdkForFlutterPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private FlutterPluginBinding binding;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        Log.d("flutter", "[PtgAdSdkForFlutterPlugin] onAttachedToEngine");
        binding = flutterPluginBinding;
        channel = new MethodChannel(binding.getBinaryMessenger(), PtgKeyConstants.CHANNEL_API);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel.setMethodCallHandler(null);
        binding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityBinding) {
        Activity activity = activityBinding.getActivity();
        PlatformViewRegistry registry = binding.getPlatformViewRegistry();
        registry.registerViewFactory(PtgKeyConstants.CHANNEL_BANNER, new PtgBannerAdViewFactory(binding.getBinaryMessenger(), activity));
        registry.registerViewFactory(PtgKeyConstants.CHANNEL_EXPRESS, new PtgExpressAdViewFactory(binding.getBinaryMessenger(), activity));
        registry.registerViewFactory(PtgKeyConstants.CHANNEL_SPLASH, new PtgSplashAdViewFactory(binding.getBinaryMessenger(), activity));
        registry.registerViewFactory(PtgKeyConstants.CHANNEL_INTERACTION, new PtgInteractionAdViewFactory(binding.getBinaryMessenger(), activity));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityBinding) {
        onAttachedToActivity(activityBinding);
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (PtgKeyConstants.METHOD_API_REGISTER.equals(call.method)) {
            register(binding.getApplicationContext(), call);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    private static void register(Context context, MethodCall call) {
        Map<String, String> providers = call.argument(PtgKeyConstants.PARAM_KEY_PROVIDERS);
        SdkConfig config = new SdkConfig.Builder()
                .setMediaId(call.argument(PtgKeyConstants.PARAM_KEY_MEDIA_ID))
                .setProviders(providers)
                .setAppName(call.argument(PtgKeyConstants.PARAM_KEY_APP_NAME))
                .setBeta(Boolean.TRUE.equals(call.argument(PtgKeyConstants.PARAM_KEY_BETA)))
                .setDebug(Boolean.TRUE.equals(call.argument(PtgKeyConstants.PARAM_KEY_DEBUG)))
                .setAllowDirectDownloadOverMobileNetwork(Boolean.TRUE.equals(
                        call.argument(PtgKeyConstants.PARAM_KEY_ALLOW_DIRECT_DOWNLOAD_OVER_MOBILE_NETWORK)))
                .build();
        PtgAdSdk.init(context, config);
    }
}
