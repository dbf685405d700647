package com.torvalia.gdt;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.carschool.AppHarness;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An example, not a test (its name keeps it out of the plain test run): loads a brand card, a flip
 * marquee and a scroll marquee on the shipped GDT slots the way an app would, styles and renders
 * them into its layout, and prints their views. Run: mvn -q test -Dtest=GdtRenderExample
 */
@RunWith(RobolectricTestRunner.class)
public class GdtRenderExample {

    @Test
    public void run() throws Exception {
        try (ImageServer images = new ImageServer()) {
            AppHarness app = new AppHarness();
            app.dart(PtgKeyConstants.CHANNEL_API, "register", AppHarness.map("android_mediaId", "carschool",
                    "android_providers", AppHarness.map("gdt", "1110001"), "appName", "carschool"));
            LinearLayout layout = new LinearLayout(app.activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(layout);

            PtgAdSdk.get().loadBrandCard(app.activity, slot("gdt_brand_card"), new PtgAdRender.BrandCardAdListener() {
                @Override
                public void onBrandCardAdLoad(BrandCardAd ad) {
                    ad.setTitleColor(Color.BLACK).setTitleSize(16).setRectCorner(8).setBackgroundColor(Color.LTGRAY);
                    show(layout, ad.getAdView(), ad::render);
                }

                @Override
                public void onError(AdError error) {
                    System.out.println("brand card error " + error.getErrorCode() + " " + error.getMessage());
                }
            });
            PtgAdSdk.get().loadFlipMarqueeText(app.activity, slot("gdt_flip_marquee"), new PtgAdRender.FlipMarqueeAdListener() {
                @Override
                public void onMarqueeAdLoad(FlipMarqueeTextAd ad) {
                    ad.setTextColor(Color.BLUE).setFlipInterval(2000);
                    show(layout, ad.getAdView(), ad::render);
                }

                @Override
                public void onError(AdError error) {
                    System.out.println("flip marquee error " + error.getErrorCode() + " " + error.getMessage());
                }
            });
            PtgAdSdk.get().loadScrollMarqueeText(app.activity, slot("gdt_scroll_marquee"), new PtgAdRender.ScrollMarqueeAdListener() {
                @Override
                public void onMarqueeAdLoad(ScrollMarqueeTextAd ad) {
                    ad.setTextSpeed(3f).setTextTypes("title", "description");
                    show(layout, ad.getAdView(), ad::render);
                }

                @Override
                public void onError(AdError error) {
                    System.out.println("scroll marquee error " + error.getErrorCode() + " " + error.getMessage());
                }
            });
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                app.idle(50);
            }
            print(layout, "");
        }
    }

    private static AdSlot slot(String slotId) {
        return new AdSlot.Builder().setPtgSlotId(slotId).build();
    }

    private static void show(LinearLayout layout, View adView, Runnable render) {
        render.run();
        layout.addView(adView, new LinearLayout.LayoutParams(-1, -2));
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
