// Stand-in for the Flutter embedding: marker type for codecs; messages here are never encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
