/*
 * Holds a method channel for sending messages from native code to Dart. The constructor stores the
 * newest channel in a static field, reachable through getChannel, and incoming Dart calls are not
 * handled.
 */
package com.drabeto.carschool.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class JpushPluginApi implements MethodChannel.MethodCallHandler {
    private Context context;
    /**
     * Static, so each construction replaces the previous channel; it stays null until the first
     * instance is built.
     */
    public static MethodChannel channel;
    private String channelId;

    public JpushPluginApi(Context context, BinaryMessenger binaryMessenger, String name) {
        channel = new MethodChannel(binaryMessenger, name);
        this.context = context;
        this.channelId = name;
        channel.setMethodCallHandler(this);
    }

    public static MethodChannel getChannel() {
        return channel;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {

    }
}
