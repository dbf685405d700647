package com.torvalia.adsdk.lib.constants;

/** Constants of the SDK's public API. */
public final class PtgAdconstant {

    private PtgAdconstant() {
    }

    /** Scene of a reward video show (showRewardVideoAd(Activity, RitScenes, String)). */
    public enum RitScenes {
    }
}
