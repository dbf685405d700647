/*
 * Wraps a VivoSplashAd in the host SDK's SimpleAdFilterAdapter and keeps the slot and ad;
 * parseAdObject returns null, so no AdInfo is extracted from the splash ad.
 */
package com.torvalia.vv.filter;

import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.vivo.mobilead.splash.VivoSplashAd;

public class VvSplashAdFilterAdapter extends SimpleAdFilterAdapter<VivoSplashAd> {

    private AdSlot adSlot;
    private VivoSplashAd vivoSplashAd;

    public VvSplashAdFilterAdapter(AdSlot adSlot, VivoSplashAd vivoSplashAd) {
        super(vivoSplashAd);
        this.adSlot = adSlot;
        this.vivoSplashAd = vivoSplashAd;
    }

    @Override
    public AdInfo parseAdObject(VivoSplashAd splashAd) {
        return null;
    }
}
