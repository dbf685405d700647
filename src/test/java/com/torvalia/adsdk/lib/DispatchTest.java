package com.torvalia.adsdk.lib;

import static com.drabeto.carschool.AppHarness.map;
import static com.drabeto.carschool.AppHarness.none;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.carschool.AppHarness;
import com.torvalia.adsdk.lib.core.PtgAdNativeDispatcher;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.dispatcher.DispatchManager;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.provider.render.PtgDispatchRenderProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Dispatch by policy and its tracking, as the app's loads go through PtgAdSdk.get(). */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    static final String GLOBAL = "cn.wzh.withflutter.plugins.flutter";

    static AppHarness registered() {
        AppHarness app = new AppHarness();
        app.dart(PtgKeyConstants.CHANNEL_API, "register", map("android_mediaId", "m1", "android_providers", map(), "appName", "carschool"));
        return app;
    }

    /** Joins a provider "fake" that answers every load with ad, through the listener's method that takes it. */
    static void addFake(Object ad) {
        ((PtgAdNativeDispatcher) PtgAdSdk.get()).addProvider((PtgAdNative) Proxy.newProxyInstance(DispatchTest.class.getClassLoader(),
                new Class<?>[]{PtgAdNative.class}, (proxy, method, args) -> {
                    for (Method on : method.getName().startsWith("load") ? method.getParameterTypes()[2].getMethods() : new Method[0]) {
                        if (on.getParameterCount() == 1 && on.getParameterTypes()[0].isInstance(ad)) {
                            on.invoke(args[2], ad);
                        }
                    }
                    return method.getName().equals("getName") ? "fake" : null;
                }));
    }

    @Test
    public void weightedChoiceSkipsZeroWeightAndNullCandidates() throws Exception {
        DispatchManager manager = new DispatchManager(RuntimeEnvironment.getApplication());
        manager.load("{\"s\":{\"candidates\":[null,{\"consumerType\":\"a\",\"weight\":0},{\"consumerType\":\"b\",\"weight\":3},null],"
                + "\"totalWeight\":3},\"lone\":{\"candidates\":[{\"consumerType\":\"c\",\"weight\":7}]}}");
        PtgDispatchRenderProvider render = new PtgDispatchRenderProvider();
        for (int i = 0; i < 50; i++) {
            assertEquals("b", render.weightedRandomSelect(manager.dispatchPolicy("s")).getConsumerType());
            assertEquals("c", render.weightedRandomSelect(manager.dispatchPolicy("lone")).getConsumerType());
        }
        assertNull(manager.dispatchPolicy("none"));
    }

    @Test
    public void slotWithNoPolicyAnswers50001() {
        AppHarness app = registered();
        assertEquals("error 50001 no dispatch policy for nope",
                app.dart(GLOBAL, "load", map("channelId", "c1", "adType", 0, "androidCodeId", "nope")).toString());
        // The render formats too (PtgDispatchRenderProvider).
        int[] code = new int[1];
        PtgAdSdk.get().loadBrandCard(app.activity, new AdSlot.Builder().setPtgSlotId("nope").build(),
                new PtgAdRender.BrandCardAdListener() {
                    @Override
                    public void onBrandCardAdLoad(BrandCardAd ad) {
                    }

                    @Override
                    public void onError(AdError e) {
                        code[0] = e.getErrorCode();
                    }
                });
        assertEquals(50001, code[0]);
    }

    @Test
    public void loadsAreTrackedToThePolicyUrls() throws Exception {
        AppHarness app = registered();
        try (TrackingServer server = new TrackingServer()) {
            DispatchManager manager = PtgAdSdkInternal.getInstance().getGlobalDispatcherManager();
            manager.load(server.policy("t_page", "interactive_activity", "page-1", 1));
            app.dart("interactiveChannel", "getInteractiveAd", map("interactiveID", "t_page"));
            assertEquals(Arrays.asList("inAppBid", "inAppBidSuc", "bidSel"), server.actions(3));
            JSONObject bid = server.await(3).get(0);
            assertEquals("/inAppBid", bid.getString("path"));
            assertEquals("t_page", bid.getString("slotId"));
            assertEquals("m1", bid.getString("mediaId"));
            assertEquals("interactive_activity", bid.getString("consumerType"));
            assertEquals("page-1", bid.getString("consumerSlotId"));
            assertEquals("key-t_page", bid.getString("adKey"));
            assertEquals(0, server.await(3).get(1).getInt("errorCode"));

            // The page's provider serves no express ad: its error goes to the error URLs.
            manager.load(server.policy("t_err", "interactive_activity", "page-2", 1));
            app.dart(GLOBAL, "load", map("channelId", "c2", "adType", 0, "androidCodeId", "t_err"));
            List<JSONObject> requests = server.await(5);
            assertEquals("inAppErr", requests.get(4).getString("action"));
            assertEquals(50012, requests.get(4).getInt("errorCode"));
        }
    }

    @Test
    public void aBannerThatFailsToRenderIsTrackedAndDartIsTold() throws Exception {
        AppHarness app = registered();
        PtgNativeExpressAd.ExpressAdInteractionListener[] held = new PtgNativeExpressAd.ExpressAdInteractionListener[1];
        addFake(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PtgNativeExpressAd.class}, (proxy, method, args) -> {
            if (method.getName().equals("setExpressInteractionListener")) {
                held[0] = (PtgNativeExpressAd.ExpressAdInteractionListener) args[0];
            } else if (method.getName().equals("render")) {
                held[0].onRenderFail(new AdErrorImpl(9, "render failed"));
            }
            return none(method);
        }));
        try (TrackingServer server = new TrackingServer()) {
            PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(server.policy("t_fail", "fake", "f-1", 1));
            app.createView(7, "PtgBannerAdView", map("androidCodeId", "t_fail", "expressViewWidth", 320.0, "expressViewHeight", 50.0));
            app.dart("PtgBannerAdView_7", "load", null);
            app.dart("PtgBannerAdView_7", "render", null);
            assertEquals(1, app.callsTo("PtgBannerAdView_7", PtgKeyConstants.CALLBACK_AD_ON_RENDER_FAIL).size());
            assertTrue(server.received("inAppErr"));
        }
    }

    @Test
    public void disposingTheSplashViewDestroysItsAd() throws Exception {
        AppHarness app = registered();
        int[] destroyed = new int[1];
        addFake(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PtgSplashAd.class}, (proxy, method, args) -> {
            destroyed[0] += method.getName().equals("destroy") ? 1 : 0;
            return none(method);
        }));
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(
                "{\"t_splash\":{\"candidates\":[{\"consumerType\":\"fake\",\"consumerSlotType\":6,\"weight\":1}]}}");
        app.createView(8, "PtgSplashAdView", map("androidCodeId", "t_splash"));
        app.dart("PtgSplashAdView_8", "load", null);
        assertEquals(1, app.callsTo("PtgSplashAdView_8", PtgKeyConstants.CALLBACK_AD_ON_AD_LOAD).size());
        app.dart("flutter/platform_views", "dispose", map("id", 8));
        assertEquals(1, destroyed[0]);
    }

    @Test
    public void aRewardAdKeepsItsRewardVideoType() throws Exception {
        registered();
        addFake(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PtgRewardVideoAd.class},
                (proxy, method, args) -> method.getName().equals("getRewardVideoAdType") ? 1 : method.getName().equals("getInteractionType") ? 2 : none(method)));
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(
                "{\"t_reward\":{\"candidates\":[{\"consumerType\":\"fake\",\"consumerSlotType\":100,\"weight\":1}]}}");
        PtgRewardVideoAd[] loaded = new PtgRewardVideoAd[1];
        PtgAdSdk.get().loadRewardVideoAd(RuntimeEnvironment.getApplication(), new AdSlot.Builder().setPtgSlotId("t_reward").build(),
                new PtgAdNative.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoad(PtgRewardVideoAd ad) {
                        loaded[0] = ad;
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onError(AdError error) {
                        throw new AssertionError(error.getErrorCode());
                    }
                });
        assertEquals(1, loaded[0].getRewardVideoAdType());
    }
}
