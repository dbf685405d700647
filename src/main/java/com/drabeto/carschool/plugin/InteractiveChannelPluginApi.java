/*
 * Answers Dart calls on a method channel. The only recognised method, "getInteractiveAd", reads an
 * "interactiveID" argument, builds an ad slot from it and asks the ad SDK to load an interactive
 * activity page. When the SDK reports a loaded ad, an interaction listener is attached and the ad
 * is rendered. Dart gets success(null) once the load request has been made, so load and show
 * outcomes never travel back through that reply; a shown ad only produces a toast.
 */
package com.drabeto.carschool.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.PtgToast;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class InteractiveChannelPluginApi implements MethodChannel.MethodCallHandler {
    private Context context;
    private MethodChannel channel;
    private String channelId;

    public InteractiveChannelPluginApi(Context context, BinaryMessenger binaryMessenger, String name) {
        channel = new MethodChannel(binaryMessenger, name);
        this.context = context;
        this.channelId = name;
        // The handler is registered only after context and channelId are stored, so calls cannot
        // reach it with those fields still unset.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Any other method name is answered with notImplemented.
        if (methodCall.method.equals("getInteractiveAd")) {
            String interactiveID = methodCall.argument("interactiveID");
            getInteractiveAd(interactiveID);
            // The reply is sent once getInteractiveAd returns, whether the ID was empty or a load
            // was requested.
            result.success(null);
        }  else {
            result.notImplemented();
        }
    }

    private void getInteractiveAd(String interactiveID) {
        // An empty ID shows a toast and makes no SDK call.
        if (interactiveID.isEmpty()) {
            PtgToast.showToast(context, "广告ID为空");
            return;
        }
        // The slot ID is the only setting given to the builder.
        AdSlot adSlot = new AdSlot.Builder()
                .setPtgSlotId(interactiveID)
                .build();
        PtgAdSdk.get().loadInteractiveActivityPage(context,adSlot,new PtgAdNative.InteractiveActivityAdListener(){

            @Override
            public void onInteractiveActivityAdLoad(PtgInteractiveActivityAd ptgInteractiveActivityAd) {
                ptgInteractiveActivityAd.setAdInteractionListener(new PtgInteractiveActivityAd.InteractiveActivityAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        PtgToast.showToast(context,"onAdShow");
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onError(AdError adError) {

                    }
                });
                // The listener is attached before render is called, so the onAdShow toast is
                // already in place when the ad is displayed.
                ptgInteractiveActivityAd.render();
            }

            @Override
            public void onError(AdError adError) {

            }
        });
    }
}
