// Stand-in for the file the flutter tool generates: registers the app's pub plugins (only
// umeng_sdk here) on the engine.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.example.umeng_sdk.UmengSdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin umeng_sdk, com.example.umeng_sdk.UmengSdkPlugin", e);
        }
    }
}
