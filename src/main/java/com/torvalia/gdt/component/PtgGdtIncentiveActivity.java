/*
 * Shows a native ad in a full-screen activity with one main image or up to three gallery images, a
 * title line, a brand icon, a view button and a close icon. The static starter cannot put SDK
 * objects into an Intent, so it stores them in the static ViewHolderHelper map under a random UUID
 * token and passes only that token as an extra. onCreate sets up the window, finds the views and
 * then resolves the token, binds the ad to the container and loads images in the background. SDK
 * events go to the stored interaction listener, and onDestroy sends a close event to listeners
 * that support one.
 */
package com.torvalia.gdt.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.utils.BatchDownloadImageTask;
import com.torvalia.adsdk.lib.utils.DownloadImageTask;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.gdt.R;
import com.torvalia.gdt.model.PtgGdtRenderInteractiveAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PtgGdtIncentiveActivity extends Activity {
    /**
     * Intent extra key under which the ViewHolderHelper token travels to onCreate.
     */
    private static final String EXT_TOKEN = "ptg_token";
    private NativeAdContainer gdtContainer;
    private ImageView adContainer;
    private ImageView adContainer1;
    private ImageView adContainer2;
    private ImageView adContainer3;
    private FrameLayout adTitleContainer;
    private LinearLayout adBrandContainer;
    private TextView adTitle;
    private ImageView adBrandLogo;
    private Button adViewBtn;
    /**
     * Comes from the stored ad during initData; it stays null when the token is missing or nothing
     * is stored for it.
     */
    private PtgMaterialRenderAd.RenderAdInteractionListener interactionListener;
    private NativeUnifiedADData adData;

    public static void startGdtIncentiveActivity(Context context, PtgGdtRenderInteractiveAd ptgAdData, NativeUnifiedADData adData, com.torvalia.adsdk.lib.interf.Error error) {
        try {
            Intent intent = new Intent(context, PtgGdtIncentiveActivity.class);
            // When adData is null, put still returns a token but stores nothing, so the activity
            // later finds no ad data for it.
            String token = ViewHolderHelper.put(ptgAdData, adData);
            if (TextUtils.isEmpty(token)) {
                throw new RuntimeException("startGdtIncentiveActivity fail, key is null");
            }
            intent.putExtra(EXT_TOKEN, token);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.e(exception.getMessage());
            if (error != null) {
                error.onError(new AdErrorImpl(50011, exception.getMessage()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Window window = getWindow();
        // These flags let the layout extend under the status bar while keeping the insets stable.
        // They are set on the decor view before super.onCreate and setContentView.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(bundle);
        setContentView(R.layout.ptg_gdt_custom_incentive_view_activity);
        // initViews must run first because initData assigns images, text and click targets to the
        // view fields it sets.
        initViews();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String adToken = intent.getStringExtra(EXT_TOKEN);
        if (!TextUtils.isEmpty(adToken)) {
            // Both lookups use the same token; the native ad data is held weakly, so it may come
            // back null even when the listener is found.
            PtgGdtRenderInteractiveAd data = ViewHolderHelper.getAdData(adToken);
            if (data != null) {
                interactionListener = data.getAdInteractionListener();
            }
            NativeUnifiedADData gdtAdData = ViewHolderHelper.getGdtAdData(adToken);
            if (gdtAdData != null) {
                gdtAdData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (interactionListener != null) {
                            interactionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onADStatusChanged() {

                    }

                    @Override
                    public void onADError(AdError error) {
                        if (interactionListener != null) {
                            interactionListener.onError(new AdErrorImpl(error.getErrorCode(), error.getErrorMsg()));
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked();
                        }
                    }
                });
                // All five views are clickable, and the list doubles as the creative view list for
                // bindAdToView.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adViewBtn);
                clickableViews.add(adContainer);
                clickableViews.add(adContainer1);
                clickableViews.add(adContainer2);
                clickableViews.add(adContainer3);
                gdtAdData.bindAdToView(this, gdtContainer, null, clickableViews, clickableViews);
                // flag records that the single main image was used, so the gallery path below runs
                // only when there is no main image URL.
                boolean flag = false;
                if (!TextUtils.isEmpty(gdtAdData.getImgUrl())) {
                    new DownloadImageTask(this, new DownloadImageTask.LoadCallback() {
                        @Override
                        public void onLoad(Bitmap bitmap) {
                            if (bitmap != null) {
                                adContainer.setImageBitmap(bitmap);
                            }
                        }
                    }).start(gdtAdData.getImgUrl());
                    flag = true;
                }
                // Gallery images are fetched in one batch and placed by their position in
                // getImgList, not by the order they finish. index advances even when a bitmap is
                // missing, so a failed second image leaves the second slot empty. Any items after
                // the third are ignored.
                if (!flag && (gdtAdData.getImgList() != null && gdtAdData.getImgList().size() > 0)) {
                    String[] urls = new String[gdtAdData.getImgList().size()];
                    gdtAdData.getImgList().toArray(urls);
                    new BatchDownloadImageTask(this).callback(new BatchDownloadImageTask.Callback() {
                        @Override
                        public void onLoad(Map<String, Bitmap> bitmapMap) {
                            int index = 0;
                            for (String imgUrl : gdtAdData.getImgList()) {
                                Bitmap bitmap = bitmapMap.get(imgUrl);
                                if (bitmap != null) {
                                    switch (index) {
                                        case 0:
                                            adContainer1.setImageBitmap(bitmap);
                                            break;
                                        case 1:
                                            adContainer2.setImageBitmap(bitmap);
                                            break;
                                        case 2:
                                            adContainer3.setImageBitmap(bitmap);
                                            break;
                                    }
                                }
                                index++;
                            }
                        }
                    }).execute(urls);
                }
                // flag is reused here to prefer the description: a non-empty description fills the
                // title view, and the title is used only as a fallback.
                flag = false;
                if (!TextUtils.isEmpty(gdtAdData.getDesc())) {
                    adTitleContainer.setVisibility(View.VISIBLE);
                    adTitle.setText(gdtAdData.getDesc());
                    flag = true;
                }
                if (!flag && !TextUtils.isEmpty(gdtAdData.getTitle())) {
                    adTitleContainer.setVisibility(View.VISIBLE);
                    adTitle.setText(gdtAdData.getTitle());
                }
                // The brand row becomes visible only after the icon downloads as a non-null
                // bitmap.
                if (!TextUtils.isEmpty(gdtAdData.getIconUrl())) {
                    new DownloadImageTask(this, new DownloadImageTask.LoadCallback() {
                        @Override
                        public void onLoad(Bitmap bitmap) {
                            if (bitmap != null) {
                                adBrandLogo.setImageBitmap(bitmap);
                                adBrandContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }).start(gdtAdData.getIconUrl());
                }
            }
        } else {
            if (interactionListener != null) {
                interactionListener.onError(new AdErrorImpl(50007, "token is miss"));
            }
        }
    }

    private void initViews() {
        gdtContainer = findViewById(R.id.gdt_container);
        adContainer = findViewById(R.id.ptg_ad_container);
        adContainer1 = findViewById(R.id.ptg_ad_container1);
        adContainer2 = findViewById(R.id.ptg_ad_container2);
        adContainer3 = findViewById(R.id.ptg_ad_container3);
        adTitleContainer = findViewById(R.id.ptg_title_container);
        adBrandContainer = findViewById(R.id.ptg_brand_container);
        adTitle = findViewById(R.id.ptg_title);
        adBrandLogo = findViewById(R.id.ptg_brand_logo);
        TextView brandName = findViewById(R.id.ptg_brand_name);
        adViewBtn = findViewById(R.id.ptg_view_btn);
        ImageView closeIcon = findViewById(R.id.ptg_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Remove the first ImageView the SDK adds into the container
        gdtContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gdtContainer.getChildCount() > 0) {
                    int removeIndex = -1;
                    for (int i = 0; i < gdtContainer.getChildCount(); i++) {
                        View view = gdtContainer.getChildAt(i);
                        if (view instanceof ImageView) {
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeIndex >= 0) {
                        gdtContainer.removeViewAt(removeIndex);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only listeners of the PtgRenderAdInteractionListener subtype get onAdClosed; plain
        // listeners hear nothing when the activity ends.
        if (interactionListener instanceof PtgRenderInteractiveAd.PtgRenderAdInteractionListener) {
            PtgRenderInteractiveAd.PtgRenderAdInteractionListener listener = (PtgRenderInteractiveAd.PtgRenderAdInteractionListener) interactionListener;
            listener.onAdClosed();
        }
    }

    public static class ViewHolderHelper {
        /**
         * Shared across the process and safe for concurrent access; entries are looked up by the
         * token that put returns.
         */
        private static final Map<String, ViewHolder> holder = new ConcurrentHashMap<>();

        public static String put(PtgGdtRenderInteractiveAd ad, NativeUnifiedADData data) {
            // A random UUID makes each launch its own key, so two launches of the same ad do not
            // overwrite each other.
            String key = UUID.randomUUID().toString();
            if (!TextUtils.isEmpty(key)) {
                if (data != null) {
                    holder.put(key, new ViewHolder(key, ad, data));
                }
            }
            return key;
        }

        public static NativeUnifiedADData getGdtAdData(String key) {
            ViewHolder viewHolder = holder.get(key);
            if (viewHolder != null && viewHolder.adData != null) {
                return viewHolder.adData.get();
            }
            return null;
        }

        public static PtgGdtRenderInteractiveAd getAdData(String key) {
            ViewHolder viewHolder = holder.get(key);
            // This returns the ad only when a holder exists for the key; it does not check whether
            // the weakly held native data is still alive.
            if (viewHolder != null && viewHolder.adData != null) {
                return viewHolder.ad;
            }
            return null;
        }
    }

    public static class ViewHolder {
        final String key;
        final PtgGdtRenderInteractiveAd ad;
        /**
         * The native ad data is held through a WeakReference, so once nothing else refers to it,
         * getGdtAdData returns null. The ad and its listener are held strongly.
         */
        final WeakReference<NativeUnifiedADData> adData;

        public ViewHolder(String key, PtgGdtRenderInteractiveAd ad, NativeUnifiedADData adData) {
            this.key = key;
            this.ad = ad;
            this.adData = new WeakReference<>(adData);
        }
    }
}
