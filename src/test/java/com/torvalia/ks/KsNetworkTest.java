package com.torvalia.ks;

import static com.drabeto.carschool.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.carschool.AppHarness;
import com.drabeto.carschool.RecordingWebView;
import com.torvalia.adsdk.js.PtgJsWebPageActivity;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.TrackingServer;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The KS network through the app, as Dart and the page's JS use it, on the shipped KS slots. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class KsNetworkTest {
    static final String GLOBAL = "cn.wzh.withflutter.plugins.flutter";

    static AppHarness registered(Map<String, Object> providers) {
        AppHarness app = new AppHarness();
        app.dart("com.torvalia.ad/api", "register", map("android_mediaId", "m1", "android_providers", providers,
                "appName", "carschool", "beta", false, "debug", false));
        return app;
    }

    /** The TextViews under root whose text starts with prefix. */
    static List<TextView> texts(View root, String prefix) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), prefix));
            }
        }
        return found;
    }

    static List<String> methods(AppHarness app, String channel) {
        List<String> methods = new ArrayList<>();
        for (AppHarness.DartCall call : app.calls) {
            if (call.channel.equals(channel)) {
                methods.add(call.method);
            }
        }
        return methods;
    }

    @Test
    public void expressAndDrawLoadsRenderIntoTheExpressPlatformView() {
        AppHarness app = registered(map("ks", "90010"));
        Object[][] loads = {{0, "ks_native_express", "KS feed ad 5000000001"}, {2, "ks_draw", "KS draw ad 5000000002"}};
        for (Object[] load : loads) {
            String channelId = "c" + load[0];
            app.dart(GLOBAL, "load", map("channelId", channelId, "adType", load[0], "androidCodeId", load[1],
                    "expressViewWidth", 360.0, "expressViewHeight", 0.0));
            app.idle(200);
            Map<?, ?> loaded = (Map<?, ?>) app.callsTo(GLOBAL, "onAdLoadSuc").get(0).arguments;
            assertEquals(channelId, loaded.get("channelId"));
            assertTrue(Integer.parseInt((String) loaded.get("adviewheight")) > 0);
            List<String> events = methods(app, "PtgExpressAdView_" + channelId);
            assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdLoadSuc", "onRenderSuccess", "onAdShow")));
            assertEquals(events.toString(), 1, Collections.frequency(events, "onRenderSuccess"));
            app.calls.clear();

            app.createView((Integer) load[0], "PtgExpressAdView", map("channelId", channelId));
            app.idle(100);
            assertEquals(1, texts(app.activity.getWindow().getDecorView(), (String) load[2]).size());
            assertEquals("success", app.dart("PtgExpressAdView_" + channelId, "destory", null).toString());
        }
    }

    @Test
    public void drawAdTellsAnExpressListenerOfItsShow() {
        AppHarness app = registered(map("ks", "90010"));
        int[] shows = new int[1];
        PtgAdSdk.get().loadDrawExpressAd(app.activity, new AdSlot.Builder().setPtgSlotId("ks_draw").build(), new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ad) {
                ad.setExpressInteractionListener(new PtgNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        shows[0]++;
                    }

                    @Override
                    public void onRenderFail(AdError error) {
                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(view);
                    }
                });
                ad.render();
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.getErrorCode());
            }
        });
        app.idle(200);
        assertEquals(1, shows[0]);
    }

    @Test
    public void splashViewShowsTheAdAndItsSkipAndTimeOverReachDart() {
        AppHarness app = registered(map("ks", "90010"));
        app.createView(1, "PtgSplashAdView", map("androidCodeId", "ks_splash"));
        app.dart("PtgSplashAdView_1", "load", null);
        app.idle(200);
        texts(app.activity.getWindow().getDecorView(), "跳过").get(0).performClick();
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onAdSkip"), methods(app, "PtgSplashAdView_1"));
        assertEquals("success", app.dart("PtgSplashAdView_1", "destory", null).toString());

        app.createView(2, "PtgSplashAdView", map("androidCodeId", "ks_splash"));
        app.dart("PtgSplashAdView_2", "load", null);
        app.idle(5200);
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onAdTimeOver"), methods(app, "PtgSplashAdView_2"));
        assertEquals(2, texts(app.activity.getWindow().getDecorView(), "KS splash ad 5000000003").size());
    }

    @Test
    public void interactionAdShowsWhenDartAllowsIt() {
        AppHarness app = registered(map("ks", "90010"));
        View window = app.activity.getWindow().getDecorView();
        app.createView(3, "PtgInteractionAdView", map("androidCodeId", "ks_interaction"));
        app.dart("PtgInteractionAdView_3", "load", null);
        app.idle(200);
        assertEquals(1, texts(window, "KS interstitial ad 5000000004").size());
        assertEquals(Arrays.asList("onAdLoad"), methods(app, "PtgInteractionAdView_3"));

        app.createView(4, "PtgInteractionAdView", map("androidCodeId", "ks_interaction"));
        app.dart("PtgInteractionAdView_4", "load", null);
        app.dart(GLOBAL, "canshowinteraction", map("canshow", "wait"));
        app.idle(200);
        assertEquals(1, texts(window, "KS interstitial ad").size());
        app.dart(GLOBAL, "canshowinteraction", map("canshow", "canshow"));
        app.idle(100);
        assertEquals(2, texts(window, "KS interstitial ad").size());
    }

    @Test
    public void pageRewardAdAnswersItsEventsToJs() throws Exception {
        AppHarness app = registered(map("ks", "90010"));
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load("{\"page\":{\"candidates\":[{\"consumerType\":"
                + "\"interactive_activity\",\"consumerSlotId\":\"p1\",\"weight\":1,\"interactionAdvUrl\":\"http://127.0.0.1/p\"}]}}");
        app.dart("interactiveChannel", "getInteractiveAd", map("interactiveID", "page"));
        Activity page = app.foreground();
        assertTrue(page instanceof PtgJsWebPageActivity);
        RecordingWebView.SCRIPTS.clear();
        ((PtgJsWebPageActivity) page).handleNativeMethod("{\"name\":\"loadRewardAd\",\"params\":{\"slotId\":\"ks_reward\"}}");
        app.idle(200);
        assertEquals(1, texts(page.getWindow().getDecorView(), "KS reward video ad 5000000005").size());
        app.idle(5000);
        List<String> events = new ArrayList<>();
        for (String script : RecordingWebView.SCRIPTS) {
            events.add(script.substring(5, script.indexOf('(')));
        }
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onAdReward", "onAdClose"), events);
        assertEquals(0, texts(page.getWindow().getDecorView(), "KS reward video ad").size());
    }

    @Test
    public void impressionIsTrackedOnceAndEachClick() throws Exception {
        AppHarness app = registered(map("ks", "90010"));
        try (TrackingServer server = new TrackingServer()) {
            PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(server.policy("t_ks", "ks", "5000000009", 0));
            app.dart(GLOBAL, "load", map("channelId", "t", "adType", 0, "androidCodeId", "t_ks"));
            app.idle(200);
            app.createView(5, "PtgExpressAdView", map("channelId", "t"));
            app.idle(100);
            TextView ad = texts(app.activity.getWindow().getDecorView(), "KS feed ad 5000000009").get(0);
            ad.performClick();
            ad.performClick();
            assertEquals(Arrays.asList("inAppBid", "inAppBidSuc", "bidSel", "inAppImp", "inAppClick", "inAppClick"),
                    server.actions(6));
            assertEquals("ks", server.await(6).get(3).getString("consumerType"));
        }
    }

    @Test
    public void missingAppIdAndBannerSlotAnswerErrors() throws Exception {
        AppHarness app = registered(map());
        assertEquals("error 50006 KsAppId 未初始化", app.dart(GLOBAL, "load",
                map("channelId", "m", "adType", 0, "androidCodeId", "ks_native_express")).toString());

        app = registered(map("ks", "90010"));
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load("{\"ks_banner\":{\"candidates\":[{\"consumerType\":"
                + "\"ks\",\"consumerSlotId\":\"5000000010\",\"weight\":1}]}}");
        assertEquals("error 10 (loadBannerExpressAdks) is not support", app.dart(GLOBAL, "load",
                map("channelId", "b", "adType", 1, "androidCodeId", "ks_banner")).toString());
    }
}
