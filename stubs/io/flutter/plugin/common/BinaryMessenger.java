// Stand-in for the Flutter embedding: the messenger carries decoded method calls (no byte codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Installs the handler for calls that Dart makes on channel; null removes it.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Sends a call from native code to Dart; result may be null when no reply is wanted.
     */
    void send(String channel, String method, Object arguments, MethodChannel.Result result);
}
