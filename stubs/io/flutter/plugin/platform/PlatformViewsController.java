// Stand-in for the Flutter embedding: serves the built-in "flutter/platform_views" channel. Dart's
// "create" builds a view with the registered factory and puts it into the activity's content
// FrameLayout; "dispose" takes it out again.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "flutter/platform_views";

    private final Context appContext;
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private Activity activity;
    private FrameLayout container;

    public PlatformViewsController(Context appContext) {
        this.appContext = appContext;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Disposes every view and forgets the activity.
     */
    public void detach() {
        for (Integer id : new ArrayList<>(platformViews.keySet())) {
            disposeView(id);
        }
        activity = null;
        container = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Number id = call.argument("id");
        if (id == null) {
            result.error("error", "Missing platform view id", null);
        } else if ("create".equals(call.method)) {
            create(id.intValue(), call.argument("viewType"), call.argument("params"), result);
        } else if ("dispose".equals(call.method)) {
            if (disposeView(id.intValue())) {
                result.success(null);
            } else {
                result.error("error", "Trying to dispose an unknown platform view, id: " + id, null);
            }
        } else {
            result.notImplemented();
        }
    }

    private void create(int id, String viewType, Object params, MethodChannel.Result result) {
        PlatformViewFactory factory = registry.getFactory(viewType);
        if (factory == null) {
            result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
            return;
        }
        if (platformViews.containsKey(id)) {
            result.error("error", "Trying to create an already created platform view, id: " + id, null);
            return;
        }
        PlatformView platformView = factory.create(activity != null ? activity : appContext, id, params);
        if (platformView == null) {
            result.error("error", "The factory of " + viewType + " returned no platform view", null);
            return;
        }
        platformViews.put(id, platformView);
        View view = platformView.getView();
        if (view != null && container != null) {
            removeFromParent(view);
            container.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (container != null) {
            platformView.onFlutterViewAttached(container);
        }
        result.success(id);
    }

    private boolean disposeView(int id) {
        PlatformView platformView = platformViews.remove(id);
        if (platformView == null) {
            return false;
        }
        View view = platformView.getView();
        platformView.onFlutterViewDetached();
        platformView.dispose();
        if (view != null) {
            removeFromParent(view);
        }
        return true;
    }

    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
