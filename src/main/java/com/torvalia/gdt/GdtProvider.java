package com.torvalia.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.gdt.component.PtgGdtBrandCardView;
import com.torvalia.gdt.component.PtgGdtFlipMarqueeView;
import com.torvalia.gdt.component.PtgGdtScrollMarqueeView;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.torvalia.gdt.loader.GdtBannerExpressAdLoader;
import com.torvalia.gdt.loader.GdtCustomAdLoader;
import com.torvalia.gdt.loader.GdtRewardVideoADLoader;
import com.torvalia.gdt.loader.GdtSplashADNewLoader;
import com.torvalia.gdt.model.PtgBrandCardAd;
import com.torvalia.gdt.model.PtgFlipMarqueeTextAd;
import com.torvalia.gdt.model.PtgGdtRenderInteractiveAd;
import com.torvalia.gdt.model.PtgScrollMarqueeTextAd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapts the GDT SDK to PtgAdNative: splash, banner, reward video, and the self-render formats
 * (brand card, flip and scroll marquee, render-interactive). Like KsProvider, each entry point
 * first checks for a context and a GDT app id (50006), then initializes the SDK on first use;
 * other formats report error code 10 through the listener.
 */
public class GdtProvider implements PtgAdNative {

    private final String providerName = "gdt";

    private final AtomicBoolean hasInit = new AtomicBoolean();

    /** Builds the app-facing ad from the first loaded ad data, on the UI thread. */
    private interface RenderAdFactory {
        void onAd(NativeUnifiedADData adData);
    }

    @Override
    public void init(Context context) {
        if (checkInitConditionsFail(null)) return;

        checkInit();
    }

    @Override
    public void loadBrandCard(Context context, AdSlot slot, PtgAdRender.BrandCardAdListener listener) {
        if (checkInitConditionsFail(listener)) return;

        checkInit();

        loadRenderAd(context, slot, listener, adData -> listener.onBrandCardAdLoad(
                new PtgBrandCardAd(new PtgGdtBrandCardView(context, slot, adData), slot, adData, null)));
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) return;

        checkInit();

        loadRenderAd(context, slot, listener, adData -> listener.onMarqueeAdLoad(
                new PtgFlipMarqueeTextAd(new PtgGdtFlipMarqueeView(context, slot, adData), slot, adData, null)));
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (checkInitConditionsFail(listener)) return;

        checkInit();

        loadRenderAd(context, slot, listener, adData -> listener.onMarqueeAdLoad(
                new PtgScrollMarqueeTextAd(new PtgGdtScrollMarqueeView(context, slot, adData), slot, adData, null)));
    }

    /**
     * The ad's render() opens PtgGdtIncentiveActivity; a failure to open it reaches the listener's
     * onError.
     */
    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (checkInitConditionsFail(listener)) return;

        checkInit();

        loadRenderAd(context, slot, listener, adData -> {
            PtgGdtRenderInteractiveAd ad = new PtgGdtRenderInteractiveAd(context, slot, adData, null,
                    new GdtRenderAdFilterAdapter(slot, adData));
            ad.setAdListener(listener);
            listener.onRenderInteractiveAdLoad(ad);
        });
    }

    private void loadRenderAd(Context context, AdSlot slot, com.torvalia.adsdk.lib.interf.Error listener, RenderAdFactory factory) {
        try {
            new GdtCustomAdLoader().load(context, slot, (ads, errorCode, error) -> MainLooper.runOnUiThread(() -> {
                if (errorCode != 0 || ads == null || ads.isEmpty()) {
                    listener.onError(new AdErrorImpl(errorCode, error == null ? "no ad" : error.getMessage()));
                } else {
                    factory.onAd(ads.get(0));
                }
            }));
        } catch (Exception e) {
            listener.onError(new AdErrorImpl(-1, e.getMessage()));
        }
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot slot, SplashAdListener splashAdListener) {
        if (checkInitConditionsFail(splashAdListener)) return;

        checkInit();

        if (slot.getAdContainer() == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(50000, "no container provide"));
            }
            return;
        }

        try {
            new GdtSplashADNewLoader(slot, slot.getAdContainer(), splashAdListener, activity, slot.getCodeId()).fetchAdOnly();
        } catch (Exception e) {
            if (splashAdListener != null) {
                splashAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener bannerExpressAdListener) {
        if (checkInitConditionsFail(bannerExpressAdListener)) return;

        checkInit();

        try {
            new GdtBannerExpressAdLoader(activity, slot, bannerExpressAdListener).loadAD();
        } catch (Exception e) {
            if (bannerExpressAdListener != null) {
                bannerExpressAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot slot, RewardVideoAdListener rewardVideoAdListener) {
        if (checkInitConditionsFail(rewardVideoAdListener)) return;

        checkInit();

        try {
            new GdtRewardVideoADLoader(context, slot, rewardVideoAdListener).loadAD();
        } catch (Exception e) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(new AdErrorImpl(-1, e.getMessage()));
            }
        }
    }

    /**
     * 广点通SDK暂时不支持原生模板广告
     */
    @Override
    public void loadNativeExpressAd(Context context, AdSlot slot, NativeExpressAdListener nativeExpressAdListener) {
        if (checkInitConditionsFail(nativeExpressAdListener)) return;

        checkInit();

        callErrorListener("loadNativeExpressAd", slot, nativeExpressAdListener);
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot slot, FeedAdListener autoRenderAdListener) {
        if (checkInitConditionsFail(autoRenderAdListener)) return;

        checkInit();

        callErrorListener("loadAutoRenderAd", slot, autoRenderAdListener);
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot slot, InteractionExpressAdListener interactionExpressAdListener) {
        if (checkInitConditionsFail(interactionExpressAdListener)) return;

        checkInit();

        callErrorListener("loadInteractionExpressAd", slot, interactionExpressAdListener);
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot slot, NativeExpressAdListener drawExpressAdListener) {
        if (checkInitConditionsFail(drawExpressAdListener)) return;

        checkInit();

        callErrorListener("loadDrawExpressAd", slot, drawExpressAdListener);
    }

    @Override
    public void loadInteractiveActivityPage(Context context, AdSlot slot, InteractiveActivityAdListener interactiveActivityAdListener) {
        if (checkInitConditionsFail(interactiveActivityAdListener)) return;

        checkInit();
        if (interactiveActivityAdListener != null) {
            interactiveActivityAdListener.onError(new AdErrorImpl(50012, "gdt does not support LuckPage "));
        }
    }

    private boolean checkInitConditionsFail(com.torvalia.adsdk.lib.interf.Error errorListener) {
        if (PtgAdSdk.getContext() == null || TextUtils.isEmpty(PtgAdSdk.getConfig().getGdtAppId())) {
            if (errorListener != null) {
                errorListener.onError(new AdErrorImpl(50006, "GdtAppId 未初始化"));
            }
            return true;
        }

        return false;
    }

    private void checkInit() {
        if (hasInit.compareAndSet(false, true)) {
            try {
                GDTAdSdk.init(PtgAdSdk.getContext(), PtgAdSdk.getConfig().getGdtAppId());
                Logger.d("[Init] int ptg-Gdt success");
            } catch (Exception e) {
                Logger.e("PTG_AD_LOG", "gdtProvider 初始化失败 " + e.getMessage());
            }
        }
    }

    private void callErrorListener(String what, AdSlot slot, com.torvalia.adsdk.lib.interf.Error errorListener) {
        if (errorListener != null) {
            errorListener.onError(new AdErrorBuilder(slot).what(10).errMsg("(" + what + "gdt) is not support").build());
        }
    }

    @Override
    public String getName() {
        return providerName;
    }
}
