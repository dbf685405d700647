package com.torvalia.adsdk.lib.core;

import com.torvalia.adsdk.lib.dispatcher.DispatchManager;

/** SDK-wide internal state: the beta flag and the global DispatchManager (set by PtgAdSdk.init). */
public final class PtgAdSdkInternal {

    private static final PtgAdSdkInternal INSTANCE = new PtgAdSdkInternal();

    private volatile boolean inBete;
    private volatile DispatchManager globalDispatcherManager;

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

    /** The dispatch policies; null before init. */
    public DispatchManager getGlobalDispatcherManager() {
        return globalDispatcherManager;
    }

    public void setGlobalDispatcherManager(DispatchManager manager) {
        this.globalDispatcherManager = manager;
    }
}
