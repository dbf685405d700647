package com.torvalia.gdt;

import static com.drabeto.carschool.AppHarness.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.carschool.AppHarness;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.TrackingServer;
import com.torvalia.adsdk.lib.component.PtgFlipMarqueeView;
import com.torvalia.adsdk.lib.component.PtgScrollMarqueeView;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.gdt.component.PtgGdtIncentiveActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The GDT network through the app: the page's render-interactive ad, render formats, banner, reward. */
@RunWith(RobolectricTestRunner.class)
public class GdtTest {
    private ImageServer images;
    private TrackingServer tracking;
    private AppHarness app;

    @Before
    public void start() throws Exception {
        images = new ImageServer();
        tracking = new TrackingServer();
        app = new AppHarness();
        app.dart(PtgKeyConstants.CHANNEL_API, "register", map("android_mediaId", "m1",
                "android_providers", map("gdt", "gdt-app"), "appName", "carschool"));
    }

    @After
    public void stop() {
        images.close();
        tracking.close();
    }

    private void policy(String slotId, String consumerType, String consumerSlotId, int slotType) throws Exception {
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load(tracking.policy(slotId, consumerType, consumerSlotId, slotType));
    }

    /** Lets the main thread run until done holds (image downloads finish on other threads). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            app.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private AdSlot slot(String slotId) {
        return new AdSlot.Builder().setPtgSlotId(slotId).build();
    }

    private View show(View adView) {
        ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(-1, -2));
        app.idle(0);
        return adView;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the interactive page as the app does and makes its JS call method for slotId. */
    private WebView openPageAndCall(String method, String slotId) throws Exception {
        policy("t_page", "interactive_activity", "page-1", 1);
        app.dart("interactiveChannel", "getInteractiveAd", map("interactiveID", "t_page"));
        WebView web = find(app.foreground().getWindow().getDecorView(), WebView.class, null);
        Object bridge = shadowOf(web).getJavascriptInterface("androidJsBridge");
        bridge.getClass().getMethod("handleNativeMethod", String.class).invoke(bridge,
                new JSONObject().put("name", method).put("params", new JSONObject().put("slotId", slotId)).toString());
        app.idle(0);
        return web;
    }

    @Test
    public void pageLoadAdOfType203OpensTheIncentivePageAndItsCloseReachesJs() throws Exception {
        policy("t_203", "gdt", "gdt-pos-203", 203);
        WebView web = openPageAndCall("loadAd", "t_203");

        Activity page = app.foreground();
        assertEquals(PtgGdtIncentiveActivity.class, page.getClass());
        assertEquals("广点通描述 gdt-pos-203 #1", ((TextView) page.findViewById(R.id.ptg_title)).getText().toString());
        waitFor(() -> ((ImageView) page.findViewById(R.id.ptg_ad_container)).getDrawable() != null
                && page.findViewById(R.id.ptg_brand_container).getVisibility() == View.VISIBLE);
        assertTrue(tracking.received("inAppImp"));

        page.findViewById(R.id.ptg_close).performClick();
        assertTrue(page.isFinishing());
        app.idle(0);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("try {onAdClosed({\"slotId\":\"t_203\"})"));
    }

    @Test
    public void brandCardShowsTitleDescriptionImageWithItsStyles() throws Exception {
        policy("t_brand", "gdt", "gdt-pos-brand", 200);
        BrandCardAd[] loaded = new BrandCardAd[1];
        PtgAdSdk.get().loadBrandCard(app.activity, slot("t_brand"), new PtgAdRender.BrandCardAdListener() {
            @Override
            public void onBrandCardAdLoad(BrandCardAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.getErrorCode());
            }
        });
        app.idle(0);
        int[] shows = new int[1];
        ((BrandCardAd) loaded[0].setTitleColor(0xFFFF0000).setDescriptionSize(20).setBackgroundColor(0xFF00FF00))
                .setAdInteractionListener(new PtgMaterialRenderAd.RenderAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        shows[0]++;
                    }

                    @Override
                    public void onError(AdError error) {
                    }
                });
        loaded[0].render();
        View card = show(loaded[0].getAdView());

        View board = card.findViewById(R.id.ptg_board_layout);
        waitFor(() -> board.getVisibility() == View.VISIBLE);
        TextView title = card.findViewById(R.id.ptg_title_tv);
        TextView desc = card.findViewById(R.id.ptg_desc_tv);
        assertEquals("广点通标题 gdt-pos-brand", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals("广点通描述 gdt-pos-brand #1", desc.getText().toString());
        assertEquals(20f, desc.getTextSize() / desc.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertNotNull(((ImageView) card.findViewById(R.id.ptg_img_iv)).getDrawable());
        // The exposure comes through the main thread, so it has to run while the report is awaited.
        waitFor(() -> tracking.actionsSoFar().contains("inAppImp"));
        assertEquals(1, shows[0]);
    }

    @Test
    public void marqueesShowTheirTexts() throws Exception {
        policy("t_flip", "gdt", "gdt-pos-flip", 201);
        policy("t_scroll", "gdt", "gdt-pos-scroll", 202);
        Object[] ads = new Object[2];
        PtgAdSdk.get().loadFlipMarqueeText(app.activity, slot("t_flip"), new PtgAdRender.FlipMarqueeAdListener() {
            @Override
            public void onMarqueeAdLoad(FlipMarqueeTextAd ad) {
                ads[0] = ad;
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.getErrorCode());
            }
        });
        PtgAdSdk.get().loadScrollMarqueeText(app.activity, slot("t_scroll"), new PtgAdRender.ScrollMarqueeAdListener() {
            @Override
            public void onMarqueeAdLoad(ScrollMarqueeTextAd ad) {
                ads[1] = ad;
            }

            @Override
            public void onError(AdError error) {
                throw new AssertionError(error.getErrorCode());
            }
        });
        app.idle(0);
        FlipMarqueeTextAd flipAd = (FlipMarqueeTextAd) ads[0];
        flipAd.setFlipInterval(1000);
        flipAd.render();
        PtgFlipMarqueeView flip = find(show(flipAd.getAdView()), PtgFlipMarqueeView.class, null);
        assertEquals("广点通标题 gdt-pos-flip", ((TextView) flip.getCurrentView()).getText().toString());
        app.idle(1000);
        assertEquals("广点通描述 gdt-pos-flip #1", ((TextView) flip.getCurrentView()).getText().toString());

        ScrollMarqueeTextAd scrollAd = (ScrollMarqueeTextAd) ads[1];
        scrollAd.setStartLocationDistance(0.5f).setTextSpeed(5f);
        scrollAd.render();
        View scroll = find(show(scrollAd.getAdView()), PtgScrollMarqueeView.class, null);
        TextView title = find(scroll, TextView.class, "广点通标题 gdt-pos-scroll");
        assertNotNull(find(scroll, TextView.class, "广点通描述 gdt-pos-scroll #1"));
        float before = ((View) title.getParent()).getTranslationX();
        assertEquals(scroll.getWidth() * 0.5f, before, 10f);
        app.idle(500);
        assertTrue(((View) title.getParent()).getTranslationX() < before - 50);
    }

    @Test
    public void bannerLoadsAndRendersInThePlatformView() throws Exception {
        policy("t_banner", "gdt", "gdt-pos-banner", 1);
        app.createView(7, "PtgBannerAdView", map("androidCodeId", "t_banner", "expressViewWidth", 320.0, "expressViewHeight", 50.0));
        app.dart("PtgBannerAdView_7", "load", null);
        assertEquals(1, app.callsTo("PtgBannerAdView_7", PtgKeyConstants.CALLBACK_AD_ON_AD_LOAD).size());
        app.dart("PtgBannerAdView_7", "render", null);
        assertEquals(1, app.callsTo("PtgBannerAdView_7", PtgKeyConstants.CALLBACK_AD_ON_RENDER_SUCCESS).size());
        TextView banner = find(app.activity.getWindow().getDecorView(), TextView.class, "广点通横幅广告 gdt-pos-banner");
        banner.performClick();
        assertEquals(1, app.callsTo("PtgBannerAdView_7", PtgKeyConstants.CALLBACK_AD_ON_AD_CLICKED).size());
        assertTrue(tracking.received("inAppImp", "inAppClick"));
    }

    @Test
    public void pageRewardAdPlaysAndRewards() throws Exception {
        policy("t_reward", "gdt", "gdt-pos-reward", 100);
        WebView web = openPageAndCall("loadRewardAd", "t_reward");
        assertNotNull(find(app.foreground().getWindow().getDecorView(), TextView.class, "广点通激励视频 gdt-pos-reward"));
        app.idle(5000);
        assertTrue(tracking.received("inAppVp"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("try {onAdClose("));
    }

    @Test
    public void splashInThePlatformViewShowsAndEnds() throws Exception {
        policy("t_splash", "gdt", "gdt-pos-splash", 6);
        app.createView(8, "PtgSplashAdView", map("androidCodeId", "t_splash"));
        app.dart("PtgSplashAdView_8", "load", null);
        assertEquals(1, app.callsTo("PtgSplashAdView_8", PtgKeyConstants.CALLBACK_AD_ON_AD_SHOW).size());
        assertTrue(find(app.activity.getWindow().getDecorView(), TextView.class, "跳过").isShown());
        app.idle(6000);
        assertEquals(1, app.callsTo("PtgSplashAdView_8", PtgKeyConstants.CALLBACK_AD_ON_AD_TIME_OVER).size());
    }

    @Test
    public void unsupportedFormatAnswersTheError() throws Exception {
        policy("t_express", "gdt", "gdt-pos-express", 0);
        assertEquals("error 10 (loadNativeExpressAdgdt) is not support",
                app.dart("cn.wzh.withflutter.plugins.flutter", "load", map("channelId", "c1", "adType", 0, "androidCodeId", "t_express")).toString());
    }
}
