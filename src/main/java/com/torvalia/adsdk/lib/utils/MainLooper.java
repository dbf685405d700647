package com.torvalia.adsdk.lib.utils;

public final class MainLooper {

    private MainLooper() {
    }

    /** Same as {@link ThreadUtils#runMain(Runnable)}. */
    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runMain(runnable);
    }
}
