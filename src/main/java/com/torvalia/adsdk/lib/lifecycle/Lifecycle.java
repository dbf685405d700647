package com.torvalia.adsdk.lib.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Ties trackers to an Activity: each one is told once when that Activity is destroyed. */
public class Lifecycle implements Application.ActivityLifecycleCallbacks {

    private static final Lifecycle INSTANCE = new Lifecycle();
    private final Map<Activity, List<AdDestroyTracker>> trackers = new WeakHashMap<>();
    private Application application;

    public static Lifecycle getInstance() {
        return INSTANCE;
    }

    /** A null activity (e.g. one already collected) registers nothing. */
    public synchronized void register(Activity activity, AdDestroyTracker tracker) {
        if (activity == null || tracker == null) {
            return;
        }
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }
        trackers.computeIfAbsent(activity, a -> new ArrayList<>()).add(tracker);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        List<AdDestroyTracker> list;
        synchronized (this) {
            list = trackers.remove(activity);
        }
        if (list != null) {
            for (AdDestroyTracker tracker : list) {
                tracker.onActivityDestroyed();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
