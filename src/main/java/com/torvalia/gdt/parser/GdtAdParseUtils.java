/*
 * A static facade that turns each kind of ad object into an AdInfo. Each method first calls check,
 * then passes the work to the current parser and returns null on any Throwable. check runs the
 * plugin lookup at most once, and only after plugins are installed. It then asks for a proxy class
 * and tries to build it around the built-in parser, falling back to its no-arg constructor. The
 * static parser is swapped only if the result is a GdtAdParser.
 */
package com.torvalia.gdt.parser;

import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.PluginUtils;
import com.torvalia.lib.pl.protocol.LoadCallback;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解析广点通广告
 * */
public class GdtAdParseUtils {

    /**
     * Starts as the built-in parser and can be replaced once by check.
     */
    private static GdtAdParser parser = new GdtAdParserImp();
    private static final AtomicBoolean hasInit = new AtomicBoolean();


    private static void check(){
        // The compareAndSet comes second, so the flag is not used up while plugins are absent, and
        // later calls try again.
        if(PluginUtils.hasInstallPlugins() && hasInit.compareAndSet(false, true)){
            // Captured so a proxy built with the one-argument constructor can delegate to the
            // built-in parser.
            final GdtAdParser oldParser = parser;
            PluginUtils.findClass("com.torvalia.gdt.GdtAdParserProxy", new LoadCallback<Class<?>>() {
                @Override
                public void onLoad(Class<?> aClass) {
                    if(aClass != null){
                        try{
                            Object object = null;
                            try{
                                // A missing constructor or a failed one is swallowed here so the
                                // no-arg constructor can be tried next.
                                object = aClass.getConstructor(GdtAdParser.class).newInstance(oldParser);
                            }catch (Exception e){
                            }
                            // Covers both a null result and an object of the wrong type.
                            if(!(object instanceof GdtAdParser)){
                                try{
                                    object = aClass.newInstance();
                                }catch (Exception e){
                                }
                            }
                            // If neither constructor gives a GdtAdParser, the old parser stays;
                            // hasInit is already true, so the lookup is not repeated.
                            if(object instanceof GdtAdParser){
                                parser = (GdtAdParser) object;
                            }
                        }catch (Throwable tr){
                            tr.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    public static AdInfo parseSplashAd(AdSlot adSlot, SplashAD splashAD){
        // Failures in check or in parsing both yield null, so callers must handle a missing
        // AdInfo.
        try{
            check();
            return parser.parseSplashAd(adSlot, splashAD);
        }catch (Throwable tr){
        }
        return null;
    }

    public static AdInfo parseInteractionAD(AdSlot adSlot, UnifiedInterstitialAD interactionAD){
        try{
            check();
            return parser.parseInteractionAD(adSlot, interactionAD);
        }catch (Throwable tr){
        }
        return null;
    }

    public static AdInfo parseNativeExpressAD(AdSlot adSlot, NativeExpressADView expressAD){
        try{
            check();
            return parser.parseNativeExpressAD(adSlot, expressAD);
        }catch (Throwable tr){
        }
        return null;
    }

    public static AdInfo parseUnifiedBannerAd(AdSlot adSlot, UnifiedBannerView bannerView){
        try{
            check();
            return parser.parseUnifiedBannerAd(adSlot, bannerView);
        }catch (Throwable tr){
        }
        return null;
    }

    public static AdInfo parseRenderAd(AdSlot adSlot, NativeUnifiedADData adData){
        try{
            check();
            return parser.parseRenderAd(adSlot, adData);
        }catch (Throwable tr){
        }
        return null;
    }

    public static AdInfo parseRewardVideoAd(AdSlot adSlot, RewardVideoAD rewardVideoAD){
        try{
            check();
            return parser.parseRewardVideoAd(adSlot, rewardVideoAD);
        }catch (Throwable tr){
        }
        return null;
    }

}
