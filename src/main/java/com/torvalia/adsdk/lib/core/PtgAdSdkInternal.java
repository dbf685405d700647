package com.torvalia.adsdk.lib.core;

/** SDK-wide internal state. The dispatch phase adds the global DispatchManager here. */
public final class PtgAdSdkInternal {

    private static final PtgAdSdkInternal INSTANCE = new PtgAdSdkInternal();

    private volatile boolean inBete;

    private PtgAdSdkInternal() {
    }

    public static PtgAdSdkInternal getInstance() {
        return INSTANCE;
    }

    /** "Bete" means beta: debug logging and WebView debugging are on. */
    public boolean isInBete() {
        return inBete;
    }

    public void setInBete(boolean inBete) {
        this.inBete = inBete;
    }
}
