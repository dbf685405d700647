/*
 * Builds the native view for each Flutter interaction ad platform view. Creation arguments are
 * decoded with the standard message codec, then passed to PtgInteractionAdView together with the
 * context, the stored activity, the messenger and the view id.
 */
package com.drabeto.ad.flutter.interaction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.drabeto.ad.flutter.PtgInteractionAdView;
import com.torvalia.adsdk.lib.utils.Logger;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class PtgInteractionAdViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    private final Activity activity;

    public PtgInteractionAdViewFactory(BinaryMessenger messenger,Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Log.i("flutter", "[PtgAdSdk] create InteractionAdView");
        // Null args pass through to the view unchanged; any non-Map value is logged and no view is
        // returned.
        if (args != null && !(args instanceof Map)) {
            Logger.e("InteractionAdView params must be Map<String, Object> type");
            return null;
        }
        return new PtgInteractionAdView(context, activity, messenger,viewId, (Map<String, Object>) args);
    }

}
