// Stand-in for the vivo ad SDK's manager: init only logs the app id; no network.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        Log.i("VivoAdManager", "init appId=" + appId);
    }
}
