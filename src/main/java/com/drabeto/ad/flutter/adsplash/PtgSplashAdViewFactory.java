/*
 * Creates one splash platform view for each Flutter request, passing on the messenger and activity
 * given at construction. Creation params are decoded with the standard message codec.
 */
package com.drabeto.ad.flutter.adsplash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torvalia.adsdk.lib.utils.Logger;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class PtgSplashAdViewFactory extends PlatformViewFactory {
    private final Activity activity;
    private final BinaryMessenger messenger;

    public PtgSplashAdViewFactory(BinaryMessenger messenger, Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Log.i("flutter", "[PtgAdSdk] create SplashView");
        // A non-null value that is not a Map is logged and yields null, while absent params (null)
        // reach the view as null.
        if (args != null && !(args instanceof Map)) {
            Logger.e("banner params must be Map<String, Object> type");
            return null;
        }
        return new PtgSplashAdView(context, activity, messenger, id, (Map<String, Object>) args);
    }
}
