// Stand-in for the Flutter embedding: the message hub between native code and whoever plays Dart
// (the start program or a test). Calls carry decoded values; there is no Dart VM.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    /** Receives every call that native code sends to Dart. */
    public interface DartHandler {
        void onMethodCall(String channel, String method, Object arguments, MethodChannel.Result result);
    }

    private static DartHandler defaultDartHandler;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartHandler dartHandler = defaultDartHandler;

    public DartExecutor(PlatformViewsController platformViews) {
        handlers.put(PlatformViewsController.CHANNEL, platformViews);
    }

    /**
     * The Dart handler that executors created from now on start with (engines are made inside
     * FlutterActivity.onCreate, before a test could reach them).
     */
    public static void setDefaultDartHandler(DartHandler handler) {
        defaultDartHandler = handler;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        if (dartHandler != null) {
            dartHandler.onMethodCall(channel, method, arguments, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /**
     * A call from Dart: runs the channel's handler on the main thread (at once when already there).
     * Without a handler the result gets notImplemented(); a handler's RuntimeException becomes an
     * error reply, as in Flutter.
     */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : NO_REPLY;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(channel, new MethodCall(method, arguments), reply);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> dispatch(channel, new MethodCall(method, arguments), reply));
        }
    }

    public boolean hasMessageHandler(String channel) {
        return handlers.containsKey(channel);
    }

    private void dispatch(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to handle method call " + channel + "/" + call.method, e);
            reply.error("error", e.getMessage(), null);
        }
    }
}
