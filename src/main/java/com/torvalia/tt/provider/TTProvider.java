/*
 * Adapts the TT ad SDK to the shared PtgAdNative provider interface. Every entry point first
 * checks that the host SDK has a context and a TT app id, then initializes the TT SDK once through
 * TTAdManagerHolder. It then either hands the slot and listener to a new format-specific loader
 * or, for formats this provider does not serve, reports an error straight back. Exceptions thrown
 * while starting a load become listener errors instead of reaching the caller.
 */
package com.torvalia.tt.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.tt.config.TTAdManagerHolder;
import com.torvalia.tt.loader.TTBannerExpressLoader;
import com.torvalia.tt.loader.TTDrawExpressLoader;
import com.torvalia.tt.loader.TTFeedsAdLoader;
import com.torvalia.tt.loader.TTInteractionExpressLoader;
import com.torvalia.tt.loader.TTNativeExpressAdLoader;
import com.torvalia.tt.loader.TTRewardVideoAdLoader;
import com.torvalia.tt.loader.TTSplashAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTProvider implements PtgAdNative {

    /**
     * Guards the one-time SDK initialization in checkInit. It is shared by all calls on this
     * provider instance and set with compareAndSet, so concurrent first calls run
     * TTAdManagerHolder.init only once.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean();

    @Override
    public void init(Context context) {
        // init needs only the side effect, so it passes no listener. When the conditions fail
        // nothing is reported, and hasInit stays false, so a later call can still initialize.
        if (checkInitConditionsFail(null)) {
            return;// 条件异常
        }
        checkInit();
    }


    @Override
    public void loadBrandCard(Context context, AdSlot slot, PtgAdRender.BrandCardAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        // Initialization runs even though this format is unsupported, so the first call of any
        // kind initializes the TT SDK before the error is reported.
        checkInit();
        // The error goes through AdErrorBuilder so it carries the slot; with a null listener the
        // call does nothing beyond initialization.
        if (listener != null) {
            listener.onError(new AdErrorBuilder(slot).what(10).errMsg("loadBrandCard(csj) is not support").build());
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(slot).what(10).errMsg("loadFlipMarqueeText(csj) is not support").build());
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(slot).what(10).errMsg("loadScrollMarqueeText(csj) is not support").build());
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(slot).what(10).errMsg("loadRenderInteractiveAd(csj) is not support").build());
        }
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        // A fresh loader is built per request. Only exceptions thrown while constructing it or
        // starting the load are caught here, and they reach the listener as code -1 with the
        // exception message, which may be null.
        try {
            new TTFeedsAdLoader(context)
                    .loadAutoRenderAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        // Splash, banner, interaction and draw loaders take the Activity instead of a plain
        // Context; the flow is otherwise the same as loadAutoRenderAd.
        try {
            new TTSplashAdLoader(activity)
                    .loadSplashAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        try {
            new TTNativeExpressAdLoader(context)
                    .loadNativeExpressAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        try {
            new TTRewardVideoAdLoader(context)
                    .loadRewardVideoAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        try {
            new TTBannerExpressLoader(activity)
                    .loadBannerExpressAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        try {
            new TTInteractionExpressLoader(activity)
                    .loadInteractionExpressAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        try {
            new TTDrawExpressLoader(activity)
                    .loadDrawExpressAd(slot, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener listener) {
        if (checkInitConditionsFail(listener)) {
            return;// 条件异常
        }
        checkInit();
        if (listener != null) {
            listener.onError(new AdErrorBuilder(slot).what(10).errMsg("loadLuckyPage(csj) is not support").build());
        }
    }

    @Override
    public String getName() {
        return "tt";
    }

    /**
     * 检查初始化 条件
     */
    private boolean checkInitConditionsFail(com.torvalia.adsdk.lib.interf.Error error) {
        // Passes only when the host SDK holds a context and a non-empty TT app id.
        // TTAdManagerHolder.init below depends on that context, which is why every public method
        // calls this before checkInit. Each listener type is accepted here through the shared
        // Error callback, so one check serves all formats. With a null callback the failure is
        // silent, and only the true return stops the caller.
        if (PtgAdSdk.getContext() == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getTtAppId())) {
            if (error != null) {
                // Reports code 50006. The provider does not retry, so the app id must be
                // configured and the call made again.
                error.onError(new AdErrorImpl(50006, "TTid 未初始化"));
            }
            return true;// 条件异常
        }
        return false;
    }

    /**
     * 初始化
     */
    private void checkInit() {
        // The flag flips before init runs, so only the first caller that passes the condition
        // check performs initialization; later calls, including those from other threads, go
        // straight to loading.
        if (hasInit.compareAndSet(false, true)) {// 初始化一次
            TTAdManagerHolder.init(PtgAdSdk.getContext());
            Logger.d("init TTProvider");
        }
    }
}
