/*
 * Answers Dart's "getChannleName" call with the value WalleChannelReader.getChannel returns for
 * the stored context.
 */
package com.drabeto.carschool.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.walle.WalleChannelReader;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodChannelPluginApi implements MethodChannel.MethodCallHandler {
    private Context context;
    private MethodChannel channel;
    private String channelId;

    public MethodChannelPluginApi(Context context, BinaryMessenger binaryMessenger, String name) {
        channel = new MethodChannel(binaryMessenger, name);
        this.context = context;
        this.channelId = name;
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Only "getChannleName" gets a reply; the Result is left unanswered for any other method
        // name.
        if (methodCall.method.equals("getChannleName")) {
            // The reader's return value is passed to Dart as it is.
            result.success(WalleChannelReader.getChannel(context));
        }
    }
}
