package com.torvalia.adsdk.lib.utils;

import com.torvalia.lib.pl.protocol.LoadCallback;

/**
 * Plugin lookups of the parser utilities. The plugin manager is not in the build, so no plugin is
 * ever installed and no class is found.
 */
public class PluginUtils {

    public static boolean hasInstallPlugins() {
        return false;
    }

    /** Answers null at once: there is no plugin to load the class from. */
    public static void findClass(String className, LoadCallback<Class<?>> callback) {
        if (callback != null) {
            callback.onLoad(null);
        }
    }
}
