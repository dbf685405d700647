/*
 * Sets up the app process: once Flutter's application setup runs, it initializes the UMConfigure
 * analytics SDK and registers a tracker that counts started activities. The tracker posts app-wide
 * FOREGROUND and BACKGROUND LifecycleEvents on the default EventBus.
 */
package com.example.ptg_gqjk_flutter_app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drabeto.carschool.event.LifecycleEvent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

import org.greenrobot.eventbus.EventBus;

public class MainApplication extends FlutterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before any activity exists, passing channel "fancy" and
        // the phone device type.
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","fancy",UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(true);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * Posts FOREGROUND when the app's first activity starts and BACKGROUND when its last one stops.
     */
    private static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities started but not yet stopped; the platform invokes these callbacks on
         * the main thread.
         */
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // Compares the value before incrementing, so only the 0→1 step posts FOREGROUND; a
            // second activity (1→2) posts nothing.
            if (started++ == 0) {
                EventBus.getDefault().post(new LifecycleEvent(LifecycleEvent.FOREGROUND));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When switching activities, the next one starts before the previous stops, so the
            // count passes 1→2→1 and only a true 1→0 posts BACKGROUND.
            if (--started == 0) {
                EventBus.getDefault().post(new LifecycleEvent(LifecycleEvent.BACKGROUND));
            }
        }

        /**
         * The remaining callbacks are deliberately empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
