// Stand-in for the Flutter embedding: the engine only ties together the message hub (DartExecutor),
// the plugins and the platform views; there is no Dart VM.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final PlatformViewsController platformViewsController;
    private final DartExecutor dartExecutor;
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext();
        platformViewsController = new PlatformViewsController(appContext);
        dartExecutor = new DartExecutor(platformViewsController);
        plugins = new PluginRegistry(appContext, dartExecutor, platformViewsController.getRegistry());
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Platform views go into container; plugins added from now on (and those already added) that
     * are ActivityAware get the activity.
     */
    public void attachToActivity(Activity activity, FrameLayout container) {
        platformViewsController.attach(activity, container);
        plugins.attachToActivity(activity);
    }

    /**
     * Detaches the plugins from the activity and the engine, and disposes every platform view.
     */
    public void destroy() {
        plugins.detachFromActivity();
        platformViewsController.detach();
        plugins.removeAll();
    }
}
