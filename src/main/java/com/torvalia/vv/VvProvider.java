/*
 * Adapts the vivo ad SDK to the PtgAdNative interface so the host SDK can request ads from it by
 * format. Every load method first runs checkInitConditions, which needs a host context and a
 * non-empty vi app id from PtgAdSdk, and then checkInit, which sets up VivoAdManager once per
 * provider instance. Splash, native express, reward video, banner and interstitial requests are
 * each handed to a new loader object per call. Draw feed and interactive page requests are
 * answered with error 50012, and the remaining formats only run the checks and initialization.
 */
package com.torvalia.vv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.vv.loader.VvBannerExpressLoader;
import com.torvalia.vv.loader.VvInteractionExpressLoader;
import com.torvalia.vv.loader.VvNativeExpressLoader;
import com.torvalia.vv.loader.VvRewardVideoAdLoader;
import com.torvalia.vv.loader.VvSplashADLoader;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class VvProvider implements PtgAdNative {

    /**
     * Short provider key returned by getName; the banner and interstitial ad wrappers report the
     * same "vi" string from getConsumer.
     */
    static final String providerName = "vi";

    public static final int MIN_VIDEO_DURATION = 5;

    public static final int MAX_VIDEO_DURATION = 60;

    /**
     * Guards the one-time VivoAdManager setup in checkInit; it is atomic so that two concurrent
     * first calls cannot both initialize.
     */
    private AtomicBoolean hasInit = new AtomicBoolean();

    @Override
    public void init(Context context) {
        // init passes a null listener, so a missing app id is silently ignored here rather than
        // reported.
        if (!this.checkInitConditions(null)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadBrandCard(Context context, AdSlot adSlot, PtgAdRender.BrandCardAdListener listener) {
        // Brand card, marquee text, render-interactive and auto-render requests stop after these
        // two calls, so their listener hears back only when the init conditions fail.
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot adSlot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot adSlot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot adSlot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, PtgAdNative.FeedAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
    }

    @Override
    public void loadSplashAd(Activity context, AdSlot adSlot, PtgAdNative.SplashAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
        // Splash ads are drawn into a container the caller supplies, so a missing one fails with
        // 50000 before any loader is created.
        if (adSlot.getAdContainer() == null) {
            listener.onError(new AdErrorImpl(50000, "no container provide"));
            return;
        }

        // Exceptions thrown while creating the loader or starting the request are reported as
        // error -1 carrying the exception message.
        try {
            VvSplashADLoader splashAdLoader = new VvSplashADLoader(context);
            splashAdLoader.loadSplashAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();

        // The native express loader needs an Activity; an application or service context yields
        // error 50022 instead of a load attempt. Unlike the other loaders, this call is not
        // wrapped in a try block, so an exception reaches the caller.
        if (context instanceof Activity) {
            VvNativeExpressLoader expressLoader = new VvNativeExpressLoader((Activity) context);
            expressLoader.loadNativeExpressAd(adSlot, listener);
        } else {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50022, "vivo原生广告需要传入Activity"));
            }
        }

    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot adSlot, PtgAdNative.RewardVideoAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
        try {
            VvRewardVideoAdLoader videoAdLoader = new VvRewardVideoAdLoader(context);
            videoAdLoader.loadRewardVideoAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadBannerExpressAd(Activity context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
        try {
            VvBannerExpressLoader bannerExpressLoader = new VvBannerExpressLoader(context);
            bannerExpressLoader.loadBannerExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity context, AdSlot adSlot, PtgAdNative.InteractionExpressAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();

        try {
            VvInteractionExpressLoader interactionExpressLoader = new VvInteractionExpressLoader(context);
            interactionExpressLoader.loadInteractionExpressAd(adSlot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadDrawExpressAd(Activity context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();

        // Draw feed is rejected with 50012 even though initialization has already run above.
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Vivo does not support DrawFeedAd "));
        }
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot adSlot, PtgAdNative.InteractiveActivityAdListener listener) {
        if (!this.checkInitConditions(listener)) {
            return;
        }
        this.checkInit();
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Vivo does not support LuckPage "));
        }
    }


    /**
     * 校验初始化条件
     *
     * @param listener 为null的时候不抛出错误
     */
    private boolean checkInitConditions(com.torvalia.adsdk.lib.interf.Error listener) {
        // Both the host context and the vi app id must be present; this same check gates every
        // public method, and the failure is reported as 50006 only when a listener was given.
        if (PtgAdSdk.getContext() == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getViAppId())) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50006, "ViAppId 未初始化"));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化，只初始化一次
     */
    private void checkInit() {
        // compareAndSet flips the flag before the SDK call, so a failed initialization is logged
        // but never retried by later requests on this instance.
        if (hasInit.compareAndSet(false, true)) {
            String vivoAppId = PtgAdSdk.getConfig().getViAppId();
            try {
                // Uses the context stored by the host SDK, not the context passed to the calling
                // method, and casts its application context to Application for VivoAdManager.
                VivoAdManager.getInstance().init((Application) PtgAdSdk.getContext().getApplicationContext(), vivoAppId);
                VOpenLog.setEnableLog(true);
                Logger.e("PTG_AD_LOG", "VivoProvider 初始化完成 ");
            } catch (Exception e) {
                Logger.e("PTG_AD_LOG", "VivoProvider 初始化失败 " + e.getMessage());
            }

        }
    }

    @Override
    public String getName() {
        return providerName;
    }


}
