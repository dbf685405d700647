// Stand-in for the Kuaishou (KS) ad SDK's entry point: init keeps the app context, the load manager
// builds ads from the request (see StandInAds); nothing goes to the network.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    static Context context;

    public static boolean init(Context context, SdkConfig config) {
        KsAdSDK.context = context.getApplicationContext();
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return new StandInAds.LoadManager();
    }
}
