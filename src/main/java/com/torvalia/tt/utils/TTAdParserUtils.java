/*
 * Routes every parse request through a replaceable TTAdParser, which is TTAdParserImp by default.
 * Once plugins are installed, the first call looks up a proxy class through PluginUtils and, if it
 * implements TTAdParser, swaps it in, preferably wrapping the previous parser. Each public method
 * runs check() and then delegates. Any Throwable becomes a null result, so callers must treat a
 * null AdInfo as a parse failure.
 */
package com.torvalia.tt.utils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.PluginUtils;
import com.torvalia.lib.pl.protocol.LoadCallback;
import com.torvalia.tt.parser.TTAdParser;
import com.torvalia.tt.parser.TTAdParserImp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 信息获取工具类 插件 隔离
 */
public class TTAdParserUtils {

    /**
     * Set only when plugins are present, so calls made before plugin installation leave it false
     * and the lookup is retried on a later call. Once set, the lookup is never attempted again,
     * even if it finds nothing.
     */
    private final static AtomicBoolean hasInit = new AtomicBoolean();
    /**
     * Static and shared by all callers. It changes only inside the plugin lookup callback, so
     * calls made before that callback runs use the current parser.
     */
    private static com.torvalia.tt.parser.TTAdParser parser = new com.torvalia.tt.parser.TTAdParserImp();

    private static void check() {
        if (PluginUtils.hasInstallPlugins()) {
            if (hasInit.compareAndSet(false, true)) {
                // Captured before the lookup so the proxy can be built around the parser in use at
                // that moment.
                final com.torvalia.tt.parser.TTAdParser oldParser = parser;
                PluginUtils.findClass("com.torvalia.gdt.TTAdParserProxy", new LoadCallback<Class<?>>() {
                    @Override
                    public void onLoad(Class<?> clazz) {
                        if (clazz != null) {
                            try {
                                Object instance = null;
                                try {
                                    // The first choice is a constructor taking the current parser,
                                    // letting the proxy delegate to it. Failures here are ignored
                                    // so the no-argument constructor can be tried next.
                                    instance = clazz.getConstructor(com.torvalia.tt.parser.TTAdParser.class).newInstance(oldParser);
                                } catch (Exception ignored) {
                                }
                                if (!(instance instanceof com.torvalia.tt.parser.TTAdParser)) {
                                    try {
                                        instance = clazz.newInstance();
                                    } catch (Exception ignored) {

                                    }
                                }
                                // Only an object implementing TTAdParser replaces the field;
                                // otherwise the existing parser stays in place.
                                if (instance instanceof com.torvalia.tt.parser.TTAdParser) {
                                    parser = (com.torvalia.tt.parser.TTAdParser) instance;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * banner 信息
     */
    public static AdInfo parseTTBannerAd(AdSlot slot, TTNativeExpressAd ad) {
        try {
            check();
            return parser.parseTTBannerAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 激励视频 信息
     */
    public static AdInfo parseTTRewardVideoAd(AdSlot slot, TTRewardVideoAd ad) {
        try {
            check();
            return parser.parseTTRewardVideoAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 插屏广告
     */
    public static AdInfo parseTTInteractionExpressAd(AdSlot slot, TTNativeExpressAd ad) {
        try {
            check();
            return parser.parseTTInteractionExpressAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 开机页广告对象
     */
    public static AdInfo parseTTSplashAd(AdSlot slot, TTSplashAd ad) {
        try {
            check();
            return parser.parseTTSplashAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 模板信息流信息
     */
    public static AdInfo parseTTNativeExpressAd(AdSlot slot, TTNativeExpressAd ad) {
        try {
            check();
            return parser.parseTTNativeExpressAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * draw 信息流
     */
    public static AdInfo parseTTDrawExpressAd(final AdSlot slot, final TTNativeExpressAd ad) {
        try {
            check();
            return parser.parseTTDrawExpressAd(slot, ad);
        } catch (Throwable e) {
            return null;
        }
    }
}
