/*
 * Adapts the KS SDK to the library's PtgAdNative interface under the provider name "ks". Each
 * entry point first checks that the library has a context and a KS app id, reporting 50006
 * otherwise, and then calls checkInit, which initializes the SDK once per provider instance.
 * Splash, native express, reward video, interaction and draw requests go to per-type loaders.
 * Brand card, marquee text, render-interactive, auto-render and banner requests answer through
 * callErrorListener, and the activity-page request reports 50012. Errors are sent only when the
 * given listener is non-null.
 */
package com.torvalia.ks.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.ks.loader.KsDrawExpressLoader;
import com.torvalia.ks.loader.KsInteractionExpressLoader;
import com.torvalia.ks.loader.KsNativeExpressLoader;
import com.torvalia.ks.loader.KsRewardVideoAdLoader;
import com.torvalia.ks.loader.KsSplashADLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class KsProvider implements PtgAdNative {

    /**
     * This is the value getName returns.
     */
    private final String providerName = "ks";

    /**
     * Becomes true on the first checkInit and stays true even if KsAdSDK.init throws, so this
     * instance never retries a failed initialization.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean();

    /**
     * 初始化SDK
     * @param context   context
     */
    @Override
    public void init(Context context) {
        // Passing a null listener means a missing context or app id makes init return without any
        // report.
        if (checkInitConditionsFail(null)) return;

        checkInit();
    }

    /**
     * 快手SDK暂时不支持品牌卡片
     * @param context               context
     * @param slot                  slot
     * @param brandCardAdListener   brandCardAdListener
     */
    @Override
    public void loadBrandCard(Context context, AdSlot slot, PtgAdRender.BrandCardAdListener brandCardAdListener) {

        if (checkInitConditionsFail(brandCardAdListener)) return;

        checkInit();

        // For this request type, checkInit still initializes the SDK, but no ad is requested and
        // the call always ends in an error callback (or nothing, if the listener is null).
        callErrorListener("loadBrandCard", slot, brandCardAdListener);
    }

    /**
     * 快手SDK暂时不支持飞翔样式文本滚动
     * @param context                   context
     * @param slot                      slot
     * @param flipMarqueeAdListener     flipMarqueeAdListener
     */
    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, PtgAdRender.FlipMarqueeAdListener flipMarqueeAdListener) {

        if (checkInitConditionsFail(flipMarqueeAdListener)) return;

        checkInit();

        callErrorListener("loadFlipMarqueeText", slot, flipMarqueeAdListener);
    }


    /**
     * 快手SDK暂时不支持滚动样式文本滚动
     * @param context                   context
     * @param slot                      slot
     * @param scrollMarqueeAdListener   scrollMarqueeAdListener
     */
    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, PtgAdRender.ScrollMarqueeAdListener scrollMarqueeAdListener) {

        if (checkInitConditionsFail(scrollMarqueeAdListener)) return;

        checkInit();

        callErrorListener("loadScrollMarqueeText", slot, scrollMarqueeAdListener);
    }

    /**
     * 快手SDK暂时不支持无按钮交互
     * @param context                       context
     * @param slot                          slot
     * @param renderInteractiveAdListener   renderInteractiveAdListener
     */
    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, PtgAdRender.RenderInteractiveAdListener renderInteractiveAdListener) {

        if (checkInitConditionsFail(renderInteractiveAdListener)) return;

        checkInit();

        callErrorListener("loadRenderInteractiveAd", slot, renderInteractiveAdListener);
    }

    /**
     * 快手SDK暂时不支持搜索广告（原：搜索Feeds）
     * @param context                   context
     * @param slot                      slot
     * @param autoRenderAdListener      autoRenderAdListener
     */
    @Override
    public void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener autoRenderAdListener) {

        if (checkInitConditionsFail(autoRenderAdListener)) return;

        checkInit();

        callErrorListener("loadAutoRenderAd", slot, autoRenderAdListener);
    }

    /**
     * 必须传入Activity
     */
    @Override
    public void loadSplashAd(Activity context,final AdSlot slot, SplashAdListener splashAdListener) {
        if (checkInitConditionsFail(splashAdListener)) return;

        checkInit();

        // KsSplashADLoader checks the container too, but this check rejects the request before a
        // loader is created, and its message text differs.
        if (slot.getAdContainer() == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(50000, "no container provide"));
            }
            return;
        }

        // The try covers only the synchronous part of the request. For example, a
        // NumberFormatException from a non-numeric code id becomes onError(-1, message), but
        // exceptions raised later inside SDK callbacks are not caught here.
        try {
            KsSplashADLoader loader = new KsSplashADLoader(context);
            loader.loadSplashAd(slot, splashAdListener);
        } catch (Exception e) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener nativeExpressAdListener) {
        if (checkInitConditionsFail(nativeExpressAdListener)) return;

        checkInit();
        // A non-Activity context is rejected with 50022 before any loader is made. This delegation
        // has no try block, so exceptions from the loader reach the caller.
        if (context instanceof Activity) {
            KsNativeExpressLoader loader = new KsNativeExpressLoader((Activity) context);
            loader.loadNativeExpressAd(slot, nativeExpressAdListener);
        } else {
            if (nativeExpressAdListener != null) {
                nativeExpressAdListener.onError(new AdErrorImpl(50022, "vivo原生广告需要传入Activity"));
            }
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener rewardVideoAdListener) {
        if (checkInitConditionsFail(rewardVideoAdListener)) return;

        checkInit();
        try {
            // Unlike splash, interaction and draw, reward video takes any Context and passes it
            // straight to its loader.
            KsRewardVideoAdLoader loader = new KsRewardVideoAdLoader(context);
            loader.loadRewardVideoAd(slot, rewardVideoAdListener);
        } catch (Exception e) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    /**
     * 快手SDK暂时不支持横幅广告
     * @param activity              activity
     * @param slot                  slot
     * @param bannerExpressAdListener   bannerExpressAdListener
     */
    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener bannerExpressAdListener) {
        if (checkInitConditionsFail(bannerExpressAdListener)) return;

        checkInit();

        callErrorListener("loadBannerExpressAd", slot, bannerExpressAdListener);
    }

    /**
     * 必须传入Activity
     * @param context                       context
     * @param slot                          slot
     * @param interactionExpressAdListener  interactionExpressAdListener
     */
    @Override
    public void loadInteractionExpressAd(Activity context, AdSlot slot, InteractionExpressAdListener interactionExpressAdListener) {

        if (checkInitConditionsFail(interactionExpressAdListener)) return;

        checkInit();

        try {
            KsInteractionExpressLoader loader = new KsInteractionExpressLoader(context);
            loader.loadInteractionExpressAd(slot, interactionExpressAdListener);
        } catch (Exception e) {
            if (interactionExpressAdListener != null) {
                interactionExpressAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, PtgAdNative.NativeExpressAdListener drawExpressAdListener) {
        if (checkInitConditionsFail(drawExpressAdListener)) return;

        checkInit();

        try {
            KsDrawExpressLoader loader = new KsDrawExpressLoader(activity);
            loader.loadDrawExpressAd(slot, drawExpressAdListener);
        } catch (Exception e) {
            if (drawExpressAdListener != null) {
                drawExpressAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    /**
     * 快手SDK暂时不支持获取活动页面
     * @param context   context
     * @param slot      slot
     */
    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener interactiveActivityAdListener) {
        if (checkInitConditionsFail(interactiveActivityAdListener)) return;

        checkInit();
        // Unlike the other unsupported types, this path skips callErrorListener and sends a fixed
        // 50012 error that does not reference the slot.
        if (interactiveActivityAdListener != null) {
            interactiveActivityAdListener.onError(new AdErrorImpl(50012, "ks does not support LuckPage "));
        }
    }

    /**
     * Returns true when the request must stop, which happens when the library context is null or
     * the KS app id is null or empty. The check runs on every call, even after the SDK has been
     * initialized.
     */
    private boolean checkInitConditionsFail(com.torvalia.adsdk.lib.interf.Error errorListener) {
        if (PtgAdSdk.getContext() == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getKsAppId())) {
            if (errorListener != null) {
                errorListener.onError(new AdErrorImpl(50006, "KsAppId 未初始化"));
            }
            return true;
        }

        return false;
    }

    private void checkInit() {
        // compareAndSet lets only the first caller run the initialization. Callers that arrive at
        // the same time return immediately, possibly before KsAdSDK.init has finished.
        if (hasInit.compareAndSet(false, true)) {
            try {
                String appId = PtgAdSdk.getConfig().getKsAppId();
                String ksAppName = PtgAdSdk.getConfig().getAppName();


                // The SDK is initialized with the library-wide context from PtgAdSdk rather than
                // the per-request context, and the debug flag follows the library config.
                KsAdSDK.init(PtgAdSdk.getContext(),
                new SdkConfig.Builder()
                        .appId(appId)
                        .appName(ksAppName)//AppName
                        .showNotification(true) // 是否显示下载任务通知
                        .debug(PtgAdSdk.getConfig().isDebug()) // 调试开关
                        .build());

                // This line is reached only when KsAdSDK.init did not throw.
                Logger.d("[Init] int ptg-Ks success");

            } catch (Exception e) {
                Logger.e("PTG_AD_LOG", "ksProvider 初始化失败 " + e.getMessage());
            }
        }
    }

    private void callErrorListener(String what, AdSlot slot, com.torvalia.adsdk.lib.interf.Error errorListener) {
        if (errorListener != null) {
            // The message joins the method name directly to "ks". For example, "loadBrandCard"
            // yields "(loadBrandCardks) is not support", always with what(10).
            errorListener.onError(new AdErrorBuilder(slot).what(10).errMsg("("+ what+"ks) is not support").build());
        }
    }

    @Override
    public String getName() {
        // This returns the fixed provider name "ks".
        return providerName;
    }
}
