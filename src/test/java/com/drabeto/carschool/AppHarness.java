package com.drabeto.carschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.UninitializedPtgAdNative;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays Dart and the host for the start and the tests: launches MainActivity with MainApplication
 * under Robolectric, sends Dart's calls to the engine, keeps every call that native code sends to
 * Dart, and launches the activities that the app starts.
 */
public class AppHarness {

    /** A call from native code to Dart. */
    public static class DartCall {
        public final String channel;
        public final String method;
        public final Object arguments;

        DartCall(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** Native code's answer to one of Dart's calls. */
    public static class Reply implements MethodChannel.Result {
        public String kind = "no reply";
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return value == null ? kind : kind + " " + value;
        }
    }

    public final List<DartCall> calls = new ArrayList<>();
    public final List<Activity> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> alive = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AppHarness() {
        this(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public AppHarness(Intent launch) {
        DartExecutor.setDefaultDartHandler((channel, method, arguments, result) -> {
            calls.add(new DartCall(channel, method, arguments));
            if (result != null) {
                result.success(null);
            }
        });
        resetSdk();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle(0);
    }

    /** Every app starts with the SDK not yet initialised, as in a new process. */
    private static void resetSdk() {
        try {
            for (Field field : PtgAdSdk.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == PtgAdNative.class ? new UninitializedPtgAdNative() : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public DartExecutor executor() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Dart calls method on channel; arguments are the values Flutter's standard codec gives Java. */
    public Reply dart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        executor().invokeFromDart(channel, method, arguments, reply);
        idle(0);
        return reply;
    }

    /** Creates a platform view as Flutter's engine does and answers its id, or the error. */
    public Reply createView(int id, String viewType, Object params) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("viewType", viewType);
        args.put("params", params);
        return dart("flutter/platform_views", "create", args);
    }

    /** Lets time pass on the main thread and runs what is due, then launches started activities. */
    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The activity that the new one covers is paused, then stopped once the new one shows.
            ActivityController<? extends Activity> covered = front().pause();
            ActivityController<? extends Activity> launched = launch(intent);
            covered.stop();
            alive.add(launched);
            started.add(launched.get());
        }
        // A finished activity goes through onDestroy, as Android does it; the one it uncovers comes back first.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(alive)) {
            if (controller.get().isFinishing()) {
                boolean inFront = controller == front();
                alive.remove(controller);
                if (inFront) {
                    controller.pause();
                    front().restart().resume();
                }
                controller.stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The controller of the activity in front: the last started one that is alive, or MainActivity's. */
    public ActivityController<? extends Activity> front() {
        return alive.isEmpty() ? controller : alive.get(alive.size() - 1);
    }

    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front: the last started one that has not finished, or MainActivity. */
    public Activity foreground() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing()) {
                return started.get(i);
            }
        }
        return activity;
    }

    /** The calls to Dart on channel with method, in order. */
    public List<DartCall> callsTo(String channel, String method) {
        List<DartCall> found = new ArrayList<>();
        for (DartCall call : calls) {
            if (call.channel.equals(channel) && call.method.equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    /** A map of the given keys and values, as Dart's map arrives. */
    /** What a proxy ad or provider answers for method when it has nothing to say: 0, false or null. */
    public static Object none(Method method) {
        Class<?> type = method.getReturnType();
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Turns parsed JSON into the Java values that Flutter's standard codec hands to Java. */
    public static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
