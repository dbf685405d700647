package com.drabeto.carschool;

import static com.drabeto.carschool.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.drabeto.ad.flutter.PtgKeyConstants;
import com.torvalia.adsdk.lib.PtgAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The app's start and its channels, as Dart uses them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String GLOBAL = "cn.wzh.withflutter.plugins.flutter";

    @Test
    public void startAddsThePluginsAndLocksPortraitFullscreen() {
        AppHarness app = new AppHarness();
        for (String channel : new String[]{GLOBAL, PtgKeyConstants.CHANNEL_API, "channlePlatform",
                "interactiveChannel", "splashAd_channel", "jpushPluginChannel"}) {
            assertTrue(channel, app.executor().hasMessageHandler(channel));
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void registerInitialisesTheSdkAndLoadsAnswer50006BeforeIt() {
        AppHarness app = new AppHarness();
        AppHarness.Reply before = app.dart(GLOBAL, "load", map("channelId", "c1", "adType", 0, "androidCodeId", "app_express"));
        assertEquals("error 50006 PtgAdSdk.init is not executed", before.toString());

        AppHarness.Reply reply = app.dart(PtgKeyConstants.CHANNEL_API, "register", map("android_mediaId", "m1",
                "android_providers", map("ks", "90010"), "appName", "carschool", "beta", true, "debug", false));
        assertEquals("success true", reply.toString());
        assertEquals("m1", PtgAdSdk.getConfig().getMediaId());
        assertEquals("90010", PtgAdSdk.getConfig().getKsAppId());
        assertNotNull(PtgAdSdk.getContext());
    }

    @Test
    public void channelNameIsReadFromTheInstalledPackage() {
        AppHarness app = new AppHarness();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = "examples/channel-huawei.apk";
        assertEquals("success huawei", app.dart("channlePlatform", "getChannleName", null).toString());
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = "examples/unstamped.apk";
        assertEquals("success", app.dart("channlePlatform", "getChannleName", null).toString());
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = "examples/missing.apk";
        assertEquals("success", app.dart("channlePlatform", "getChannleName", null).toString());
    }

    @Test
    public void pushClickThatOpenedTheAppReachesDart() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"42\",\"rom_type\":1,\"n_title\":\"t\",\"n_content\":\"c\",\"n_extras\":{\"k\":\"v\"}}");
        AppHarness app = new AppHarness(launch);
        app.idle(100);
        Map<?, ?> args = (Map<?, ?>) app.callsTo("jpushPluginChannel", "notifyOnClick").get(0).arguments;
        assertEquals("42", args.get("msgId"));
        assertEquals("1", args.get("whichPushSDK"));
        assertEquals("t", args.get("title"));
        assertEquals("c", args.get("content"));
    }

    @Test
    public void foregroundAndBackgroundReachDart() {
        AppHarness app = new AppHarness();
        assertEquals(1, app.callsTo("splashAd_channel", "willEnterForeground").size());
        app.controller.pause().stop();
        assertEquals(1, app.callsTo("splashAd_channel", "didEnterBackground").size());

        assertEquals("success", app.dart("splashAd_channel", "anything", null).toString());
        assertEquals(1, app.callsTo("PtgBannerAdView_splashAd_channel", "didEnterBackground").size());
    }

    @Test
    public void globalChannelMethodsAndPlatformViews() {
        AppHarness app = new AppHarness();
        assertEquals("success 1", app.createView(1, "PtgBannerAdView", map()).toString());
        assertEquals("success 2", app.createView(2, "PtgSplashAdView", map()).toString());
        assertEquals("success 3", app.createView(3, "PtgInteractionAdView", map()).toString());
        assertEquals("success 4", app.createView(4, "PtgExpressAdView", map("channelId", "c1")).toString());
        assertTrue(app.executor().hasMessageHandler("PtgBannerAdView_1"));
        assertTrue(app.executor().hasMessageHandler("PtgSplashAdView_2"));
        assertTrue(app.executor().hasMessageHandler("PtgInteractionAdView_3"));

        app.dart(GLOBAL, "canshowinteraction", map("canshow", "later"));
        assertEquals("later", InteractionObserver.getInstance().getStatus());
        assertEquals("success", app.dart(GLOBAL, "destory", map("channelId", "c1")).toString());

        // Before register the splash fails with 50006, and the splash screen closes.
        app.dart(GLOBAL, "jumpsplash", null);
        assertEquals(SplashAdActivity.class, app.started.get(0).getClass());
        assertTrue(app.started.get(0).isFinishing());
    }

    @Test
    public void emptyInteractiveIdShowsAToast() {
        AppHarness app = new AppHarness();
        assertEquals("success", app.dart("interactiveChannel", "getInteractiveAd", map("interactiveID", "")).toString());
        assertEquals("广告ID为空", ShadowToast.getTextOfLatestToast());
    }
}
