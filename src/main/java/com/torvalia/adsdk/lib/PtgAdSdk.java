package com.torvalia.adsdk.lib;

import android.content.Context;
import android.webkit.WebSettings;

import com.torvalia.adsdk.js.InteractiveActivityProvider;
import com.torvalia.adsdk.lib.core.PtgAdNativeDispatcher;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.SdkConfig;
import com.torvalia.adsdk.lib.core.UninitializedPtgAdNative;
import com.torvalia.adsdk.lib.dispatcher.DispatchManager;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.gdt.GdtProvider;
import com.torvalia.ks.provider.KsProvider;
import com.torvalia.vv.VvProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point: {@code PtgAdSdk.init(context, config)} once, then
 * {@code PtgAdSdk.get().loadXxx(...)}. Before init every load answers 50006.
 */
public final class PtgAdSdk {

    private static volatile Context sContext;
    private static volatile SdkConfig sConfig;
    private static volatile PtgAdNative sAdNative = new UninitializedPtgAdNative();

    private PtgAdSdk() {
    }

    /**
     * Keeps the application context and the config, sets the beta flag, and registers and
     * initialises every provider in the build by its getName().
     */
    public static synchronized void init(Context context, SdkConfig config) {
        if (context == null) {
            Logger.e("PtgAdSdk.init: context is null");
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sConfig = config != null ? config : new SdkConfig.Builder().build();
        PtgAdSdkInternal.getInstance().setInBete(sConfig.isBeta());
        if (SdkConfig.ua == null) {
            SdkConfig.ua = userAgent(sContext);
        }

        DispatchManager dispatchManager = new DispatchManager(sContext);
        PtgAdSdkInternal.getInstance().setGlobalDispatcherManager(dispatchManager);
        PtgAdNativeDispatcher dispatcher = new PtgAdNativeDispatcher(dispatchManager);
        List<String> names = new ArrayList<>();
        for (PtgAdNative provider : builtInProviders()) {
            registerProvider(dispatcher, provider);
            names.add(provider.getName());
        }
        sAdNative = dispatcher;
        Logger.i("PtgAdSdk.init: " + sConfig + ", providers " + names);
    }

    /** The providers in the build, registered by getName(). */
    private static List<PtgAdNative> builtInProviders() {
        List<PtgAdNative> list = new ArrayList<>();
        list.add(new InteractiveActivityProvider());
        list.add(new KsProvider());
        list.add(new VvProvider());
        list.add(new GdtProvider());
        return list;
    }

    private static void registerProvider(PtgAdNativeDispatcher dispatcher, PtgAdNative provider) {
        dispatcher.addProvider(provider);
        try {
            provider.init(sContext);
        } catch (Throwable t) {
            Logger.e("PtgAdSdk.init: provider " + provider.getName() + " failed to init: " + t);
        }
    }

    private static String userAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return System.getProperty("http.agent");
        }
    }

    /** The loader; before init its loads answer 50006. */
    public static PtgAdNative get() {
        return sAdNative;
    }

    /** The application context; null before init. */
    public static Context getContext() {
        return sContext;
    }

    /** The config; null before init. */
    public static SdkConfig getConfig() {
        return sConfig;
    }
}
