package com.torvalia.vv;

import static com.drabeto.carschool.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.carschool.AppHarness;
import com.drabeto.carschool.SplashAdActivity;
import com.torvalia.adsdk.lib.TrackingServer;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The vivo network through the app, as Dart uses it, on the shipped vivo slots. */
@RunWith(RobolectricTestRunner.class)
public class VvNetworkTest {
    static final String GLOBAL = "cn.wzh.withflutter.plugins.flutter";

    static AppHarness registered(Map<String, Object> providers) {
        AppHarness app = new AppHarness();
        app.dart("com.torvalia.ad/api", "register", map("android_mediaId", "m1", "android_providers", providers,
                "appName", "carschool", "beta", false, "debug", false));
        return app;
    }

    static AppHarness registered() {
        return registered(map("vi", "vivo-app"));
    }

    static Map<String, Object> load(String channelId, int adType, String slotId) {
        return map("channelId", channelId, "adType", adType, "androidCodeId", slotId,
                "expressViewWidth", 360.0, "expressViewHeight", 0.0);
    }

    /** The first TextView under root whose text starts with prefix, or null. */
    static TextView text(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void globalBannerLoadsRendersAndRetriesOnceAfterAFailure() throws Exception {
        AppHarness app = registered();
        app.dart(GLOBAL, "load", load("b1", 1, "vi_banner"));
        app.idle(100);
        assertEquals(1, app.callsTo(GLOBAL, "onAdLoadSuc").size());
        assertEquals("b1", ((Map<?, ?>) app.callsTo(GLOBAL, "onAdLoadSuc").get(0).arguments).get("channelId"));
        assertEquals(1, app.callsTo("PtgExpressAdView_b1", "onRenderSuccess").size());
        View holder = (View) app.activity.getAdViewMap().get("b1");
        assertNotNull(text(holder, "vivo banner vi-banner-0001"));

        try (TrackingServer server = new TrackingServer()) {
            PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(server.policy("vi_empty", "vi", "", 0));
            AppHarness.Reply reply = app.dart(GLOBAL, "load", load("b2", 1, "vi_empty"));
            app.idle(100);
            long bids = server.actions(4).stream().filter("inAppBid"::equals).count();
            assertEquals(2, bids);
            assertEquals(1, app.callsTo("PtgExpressAdView_b2", "onError").size());
            assertTrue(reply.toString(), reply.toString().startsWith("error 10000"));
        }
    }

    @Test
    public void bannerPlatformViewLoadsRendersAndDestroys() {
        AppHarness app = registered();
        app.createView(7, "PtgBannerAdView", map("androidCodeId", "vi_banner", "expressViewWidth", 360.0));
        app.dart("PtgBannerAdView_7", "load", null);
        app.idle(100);
        assertEquals(1, app.callsTo("PtgBannerAdView_7", "onAdLoad").size());
        assertEquals("success", app.dart("PtgBannerAdView_7", "render", null).kind);
        app.idle(100);
        assertEquals(1, app.callsTo("PtgBannerAdView_7", "onRenderSuccess").size());
        assertEquals(1, app.callsTo("PtgBannerAdView_7", "onAdShow").size());
        TextView banner = text(app.activity.getWindow().getDecorView(), "vivo banner vi-banner-0001");
        assertTrue(banner != null && banner.isAttachedToWindow());
        banner.performClick();
        assertEquals(1, app.callsTo("PtgBannerAdView_7", "onAdClicked").size());
        assertEquals("success", app.dart("PtgBannerAdView_7", "destory", null).kind);
    }

    @Test
    public void jumpsplashShowsTheVivoSplashAndFinishesAfterSkip() {
        AppHarness app = registered();
        app.dart(GLOBAL, "jumpsplash", null);
        app.idle(500);
        Activity splash = app.foreground();
        assertTrue(splash instanceof SplashAdActivity);
        View decor = splash.getWindow().getDecorView();
        assertTrue(text(decor, "vivo splash vi-splash-0003").isShown());
        assertTrue(text(decor, "点击跳过").isAttachedToWindow());
        decor.findViewById(R.id.adll).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSkippedSplashDoesNotAlsoRunOut() {
        AppHarness app = registered();
        app.createView(9, "PtgSplashAdView", map("androidCodeId", "app_splash"));
        app.dart("PtgSplashAdView_9", "load", null);
        app.idle(500);
        app.activity.getWindow().getDecorView().findViewById(R.id.adll).performClick();
        app.idle(7000);
        assertTrue(app.callsTo("PtgSplashAdView_9", "onAdSkip").size() > 0);
        assertEquals(0, app.callsTo("PtgSplashAdView_9", "onAdTimeOver").size());
    }

    @Test
    public void nativeExpressShowsTheLayoutOfEachMaterial() throws Exception {
        AppHarness app = registered();
        // A word in the vivo slot id picks the stand-in's material; each layout has a view of its own.
        String[][] kinds = {{"large", "ll_app_info"}, {"multi", "iv_image2"}, {"noimage", "tv_desc"},
                {"video", "nvv_video"}, {"tiny", "rv_container"}};
        int[] ids = {R.id.ll_app_info, R.id.iv_image2, R.id.tv_desc, R.id.nvv_video, R.id.rv_container};
        for (int i = 0; i < kinds.length; i++) {
            String slot = i == 0 ? "vi_native_express" : "vi_" + kinds[i][0];
            if (i > 0) {
                PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load("{\"" + slot
                        + "\":{\"candidates\":[{\"consumerType\":\"vi\",\"consumerSlotId\":\"vi-native-" + kinds[i][0]
                        + "\",\"weight\":1}]}}");
            }
            app.dart(GLOBAL, "load", load("e" + i, 0, slot));
            app.idle(100);
            assertEquals(kinds[i][0], 1, app.callsTo("PtgExpressAdView_e" + i, "onRenderSuccess").size());
            app.createView(20 + i, "PtgExpressAdView", map("channelId", "e" + i));
            View express = (View) app.activity.getAdViewMap().get("e" + i);
            assertTrue(kinds[i][1], express.isAttachedToWindow() && express.findViewById(ids[i]) != null);
            assertNotNull(kinds[i][0], text(express, "vivo native vi-native-"));
            assertNotNull(text(express, "vivo广告"));
        }
    }

    @Test
    public void missingVivoAppIdAnswers50006() {
        AppHarness app = registered(map("ks", "ks-app"));
        AppHarness.Reply reply = app.dart(GLOBAL, "load", load("b3", 1, "vi_banner"));
        app.idle(100);
        assertTrue(reply.toString(), reply.toString().startsWith("error 50006"));
    }
}
