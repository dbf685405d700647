package com.torvalia.ks.utils;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.PluginUtils;
import com.torvalia.ks.parser.KsAdParser;
import com.torvalia.ks.parser.KsAdParserImp;
import com.torvalia.lib.pl.protocol.LoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class KsAdParserUtils {
    private static final AtomicBoolean hasInit = new AtomicBoolean();
    private static KsAdParser parser = new KsAdParserImp();

    private static void check() {
        if (PluginUtils.hasInstallPlugins() && hasInit.compareAndSet(false, true)) {
            final KsAdParser oldParser = parser;
            PluginUtils.findClass("com.torvalia.gdt.TTAdParserProxy", new LoadCallback<Class<?>>() {
                @Override
                public void onLoad(Class<?> clazz) {
                    if (clazz != null) {
                        try {
                            Object targetObj = null;
                            try {
                                targetObj = clazz.getConstructor(KsAdParser.class).newInstance(oldParser);
                            } catch (Exception e) {
                            }

                            if (!(targetObj instanceof KsAdParser)) {
                                try {
                                    targetObj = clazz.newInstance();
                                } catch (Exception e) {
                                }
                            }

                            if (targetObj instanceof KsAdParser) {
                                parser = (KsAdParser) targetObj;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    public static AdInfo parseKSSplashAd(AdSlot slot, KsSplashScreenAd ad) {
        AdInfo adInfo = null;

        try {
            check();
            adInfo = parser.parseSplashAd(slot, ad);
        } catch (Throwable e) {
            adInfo = null;
        }

        return adInfo;
    }

    public static AdInfo parseKsNativeExpressAd(AdSlot slot, KsFeedAd ad) {
        AdInfo adInfo = null;

        try {
            check();
            adInfo = parser.parseKsNativeExpressAd(slot, ad);
        } catch (Throwable e) {
            adInfo = null;
        }

        return adInfo;
    }

    public static AdInfo parseKsRewardVideoAd(AdSlot slot, KsRewardVideoAd ad) {
        AdInfo adInfo = null;

        try {
            check();
            adInfo = parser.parseKsRewardVideoAd(slot, ad);
        } catch (Throwable e) {
            adInfo = null;
        }

        return adInfo;
    }

    public static AdInfo parseKsInteractionExpressAd(AdSlot slot, KsInterstitialAd ad) {
        AdInfo adInfo = null;

        try {
            check();
            adInfo = parser.parseKsInteractionExpressAd(slot, ad);
        } catch (Throwable e) {
            adInfo = null;
        }

        return adInfo;
    }

    public static AdInfo parseKsDrawExpressAd(AdSlot slot, KsDrawAd ad) {
        AdInfo adInfo = null;

        try {
            check();
            adInfo = parser.parseKsDrawExpressAd(slot, ad);
        } catch (Throwable e) {
            adInfo = null;
        }

        return adInfo;
    }

}
