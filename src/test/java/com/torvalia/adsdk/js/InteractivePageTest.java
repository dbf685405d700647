package com.torvalia.adsdk.js;

import static com.drabeto.carschool.AppHarness.map;
import static com.drabeto.carschool.AppHarness.none;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebSettings;

import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.carschool.AppHarness;
import com.drabeto.carschool.RecordingWebView;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.PtgAdNativeDispatcher;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Map;

/** The interactive-activity page: opened from the app, its JS bridge's loadAd, and events back to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class InteractivePageTest {

    private AppHarness app;
    private PtgJsWebPageActivity page;
    /** A provider "fake": render-interactive loads answer an ad, every other load its method's name as error 7. */
    private PtgAdNative fakeProvider() {
        Object ad = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PtgRenderInteractiveAd.class},
                (proxy, method, args) -> none(method));
        return (PtgAdNative) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PtgAdNative.class}, (proxy, method, args) -> {
            if (method.getName().equals("getName")) {
                return "fake";
            } else if (method.getName().equals("loadRenderInteractiveAd")) {
                ((PtgAdRender.RenderInteractiveAdListener) args[2]).onRenderInteractiveAdLoad((PtgRenderInteractiveAd) ad);
            } else if (method.getName().startsWith("load")) {
                ((com.torvalia.adsdk.lib.interf.Error) args[2]).onError(new AdErrorImpl(7, method.getName()));
            }
            return none(method);
        });
    }

    @Before
    public void openPage() throws Exception {
        RecordingWebView.SCRIPTS.clear();
        app = new AppHarness();
        app.dart(PtgKeyConstants.CHANNEL_API, "register", map("android_mediaId", "m1", "android_providers", map()));
        ((PtgAdNativeDispatcher) PtgAdSdk.get()).addProvider(fakeProvider());
        PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().load("{"
                + "\"p_reward\":{\"candidates\":[{\"consumerType\":\"fake\",\"consumerSlotType\":100,\"weight\":1}]},"
                + "\"p_splash\":{\"candidates\":[{\"consumerType\":\"fake\",\"consumerSlotType\":6,\"weight\":1}]},"
                + "\"p_inter\":{\"candidates\":[{\"consumerType\":\"fake\",\"consumerSlotType\":203,\"weight\":1}]}}");
        app.dart("interactiveChannel", "getInteractiveAd", map("interactiveID", "app_page"));
        page = (PtgJsWebPageActivity) app.foreground();
    }

    private String js(String name, String slotId) {
        RecordingWebView.SCRIPTS.clear();
        page.handleNativeMethod("{\"name\":\"" + name + "\",\"params\":{\"slotId\":\"" + slotId + "\"},\"callback\":\"cb\"}");
        app.idle(0);
        return String.join("\n", RecordingWebView.SCRIPTS);
    }

    @Test
    public void getInteractiveAdOpensThePageOnThePolicysUrl() {
        PtgWebView webView = page.findViewById(R.id.ptg_js_web_view);
        assertEquals("file:///android_asset/ptg_interactive_page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ptg_js_title_bar).getVisibility());
        assertSame(page, shadowOf(webView).getJavascriptInterface("androidJsBridge"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void aReplyToACallFromTheBridgeThreadRunsOnTheUiThread() throws Exception {
        RecordingWebView.SCRIPTS.clear();
        Thread bridge = new Thread(() -> page.handleNativeMethod("{\"name\":\"loadAd\",\"params\":{},\"callback\":\"cb\"}"));
        bridge.start();
        bridge.join();
        assertTrue(RecordingWebView.SCRIPTS.isEmpty());
        app.idle(0);
        assertTrue(String.join("\n", RecordingWebView.SCRIPTS).contains("cb({\"code\":1,\"message\":\"slotId is null\""));
    }

    @Test
    public void showAndClickWithNoInteractionListenerEndAtTheApp() {
        PtgAdSdk.get().loadInteractiveActivityPage(app.activity, new AdSlot.Builder().setPtgSlotId("app_page").build(),
                new PtgAdNative.InteractiveActivityAdListener() {
                    @Override
                    public void onInteractiveActivityAdLoad(PtgInteractiveActivityAd ad) {
                        ad.render();
                    }

                    @Override
                    public void onError(AdError error) {
                    }
                });
        app.idle(0);
        Messenger toApp = app.foreground().getIntent().getParcelableExtra(PtgJsWebPageActivity.EXT_MESSAGE);
        PtgInteractiveActivityAdAdapter pageSide = new PtgInteractiveActivityAdAdapter(toApp);
        pageSide.onAdShow();
        pageSide.onAdClicked();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    @Test
    public void loadAdPicksTheFormatByTheConsumerSlotTypeAndAnswersJs() {
        assertTrue(js("loadAd", "p_reward").contains("onAdError({\"slotId\":\"p_reward\",\"code\":7,\"message\":\"loadRewardVideoAd\"})"));
        assertTrue(js("loadAd", "p_splash").contains("\"message\":\"loadSplashAd\""));
        String inter = js("loadAd", "p_inter");
        assertTrue(inter.contains("onAdLoad({\"slotId\":\"p_inter\"})"));
        assertTrue(inter.contains("cb({\"code\":0,\"message\":\"success\",\"data\":{\"slotId\":\"p_inter\"}})"));
        assertTrue(js("loadAd", "none").contains("cb({\"code\":1"));
    }
}
