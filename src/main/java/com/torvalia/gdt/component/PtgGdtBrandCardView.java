/*
 * Custom view that draws a GDT unified native ad as a brand card: a title, a description and one
 * image on a rounded board inside GDT's NativeAdContainer. The constructor that takes an AdSlot
 * stores the ad data, inflates the layout and fixes a 3.75 width-to-height ratio. It then applies
 * the slot's accepted size, which replaces the ratio when either side is non-zero. render binds
 * the ad to the container with a single click area and relays exposure, click and error events to
 * the listener supplied through setPtgAdData. It also starts the image download, and the card's
 * views are filled and the board shown only from a download callback. onApplyStyle changes
 * corners, background, text sizes, colors and margins from a StyleConfiguration. A global layout
 * listener, registered while the view is attached to a window, strips an ImageView from the
 * container.
 */
package com.torvalia.gdt.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.component.PtgRoundFrameLayout;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.RectRound;
import com.torvalia.adsdk.lib.style.PtgBoardColorBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgBoardDrawableBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgBoardResourceBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgStyleApply;
import com.torvalia.adsdk.lib.style.StyleAttributes;
import com.torvalia.adsdk.lib.utils.BatchDownloadImageTask;
import com.torvalia.adsdk.lib.utils.DownloadImageTask;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.R;
import com.torvalia.gdt.model.PtgBrandCardAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广点通品牌卡片视图
 */
public class PtgGdtBrandCardView extends PtgBaseView implements PtgStyleApply {

    /**
     * This is the only entry in the click-view list passed to bindAdToView.
     */
    private FrameLayout clickView;
    /**
     * Inflated board that holds the ad content. renderAdUi makes it VISIBLE, and onApplyStyle sets
     * its corners and background.
     */
    private PtgRoundFrameLayout boardLayout;
    private TextView title;
    private TextView desc;
    private ImageView img;

    private NativeAdContainer gdtContainer;
    /**
     * Created in init. It is added to the container's ViewTreeObserver on attach and removed from
     * it on detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener gdtImageRemover;

    /**
     * This is null when the view is built through the AttributeSet constructors. In that case
     * render throws inside its try block and reports error 50007 if a listener is set.
     */
    private NativeUnifiedADData adData;
    /**
     * Set only through setPtgAdData. Every callback checks it for null, so events that arrive
     * before it is set are dropped.
     */
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;

    public PtgGdtBrandCardView(Context context, AdSlot adSlot, NativeUnifiedADData adData) {
        super(context);
        this.adData = adData;
        // init runs before setAdSlot, so the 3.75 ratio is set first and a non-zero slot size then
        // replaces it.
        init(context);
        setAdSlot(adSlot);
    }

    public PtgGdtBrandCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtgGdtBrandCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Width is 3.75 times height when only one side is exact. For example, 375 px wide gives
        // 100 px high.
        overrideSizeRatio(3.75f);
        // The layout is inflated straight into this view, so the lookups below search its
        // children.
        inflate(context, R.layout.ptg_gdt_custom_view_brand_card, this);
        boardLayout = this.findViewById(R.id.ptg_board_layout);
        img = this.findViewById(R.id.ptg_img_iv);
        title = this.findViewById(R.id.ptg_title_tv);
        desc = this.findViewById(R.id.ptg_desc_tv);

        gdtContainer = findViewById(R.id.gdt_container);

        // gdt 交互控制区域
        clickView = findViewById(R.id.ptg_click_view);

        // On every layout pass, this removes the first direct ImageView child of the container.
        // The listener is registered while the view is attached to a window.
        gdtImageRemover = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gdtContainer.getChildCount() > 0) {

                    // Stays -1 when no direct child is an ImageView, and the container is then
                    // left untouched.
                    int gdtImageIndex = -1;
                    for (int i = 0; i < gdtContainer.getChildCount(); i++) {
                        if (gdtContainer.getChildAt(i) instanceof ImageView) {
                            gdtImageIndex = i;
                            break;
                        }
                    }
                    if (gdtImageIndex >= 0) {
                        gdtContainer.removeViewAt(gdtImageIndex);
                    }
                }
            }
        };

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach removes this same instance from the container's observer.
        gdtContainer.getViewTreeObserver().addOnGlobalLayoutListener(gdtImageRemover);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gdtContainer.getViewTreeObserver().removeOnGlobalLayoutListener(gdtImageRemover);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Delegates to PtgBaseView, which applies the ratio or the exact slot size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPtgAdData(PtgBrandCardAd ptgAdData) {
        // A null argument leaves any earlier listener in place.
        if (ptgAdData != null) {
            this.adInteractionListener = ptgAdData.getAdInteractionListener();
        }
    }

    @Override
    public void render() {
        try {
            Context context = getContext();
            // Debug-only dump of the GDT fields. Any failure while building it is swallowed so
            // that rendering continues.
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                // 输出调试信息
                JSONObject renderInfo = new JSONObject();
                try {
                    renderInfo.put("title", adData.getTitle());
                    renderInfo.put("desc", adData.getDesc());
                    renderInfo.put("imgUrl", adData.getImgUrl());
                    List<String> imgList = adData.getImgList();
                    // A null image list is logged as an empty array.
                    if (imgList != null) {
                        JSONArray ja = new JSONArray();
                        for (String s : imgList) {
                            ja.put(s);
                        }
                        renderInfo.put("imgUrls", ja);
                    } else {
                        renderInfo.put("imgUrls", new JSONArray());
                    }
                    renderInfo.put("adPatternType", adData.getAdPatternType());
                    renderInfo.put("iconUrl", adData.getIconUrl());
                    renderInfo.put("appScore", adData.getAppScore());
                    renderInfo.put("ctaText", adData.getCTAText());
                    renderInfo.put("ecpm", adData.getECPM());
                    renderInfo.put("ecpmLevel", adData.getECPMLevel());
                    renderInfo.put("videoCurrentPosition", adData.getVideoCurrentPosition());
                    renderInfo.put("videoDuration", adData.getVideoDuration());
                    Logger.d("PTG_AD_LOG", "renderInfo", renderInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a context nothing is bound or downloaded, and no error is reported.
            if (context != null) {

                List<View> clickView = new ArrayList<>();
                clickView.add(this.clickView);

                // Only clickView is registered as the ad's clickable view.
                adData.bindAdToView(context, gdtContainer, null, clickView);
                // Maps GDT's exposure, click and error events onto the render listener. Status
                // changes are ignored.
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onADError(AdError error) {
                        if (adInteractionListener != null) {
                            // GDT's error code and message are copied into an AdErrorImpl.
                            adInteractionListener.onError(new AdErrorImpl(error.getErrorCode(), error.getErrorMsg()));
                        }
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });

                // The downloads start after binding, so the card is filled later from a callback.
                prepareAdResource(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adInteractionListener != null) {
                // Any exception during binding or setup is reported with code 50007 and the
                // exception's message.
                adInteractionListener.onError(new AdErrorImpl(50007, e.getMessage()));
            }
        }
    }

    /**
     * A single image URL takes precedence over the image list. If neither is present, renderAdUi
     * is never called and boardLayout keeps its inflated visibility.
     */
    private void prepareAdResource(NativeUnifiedADData adData) {
        // 准备素材
        if (!TextUtils.isEmpty(adData.getImgUrl()) && getContext() != null) {
            // The callback reads the title and description from the field rather than the
            // parameter. Both refer to the same object when called from render. A download failure
            // reports 50007 and leaves the board as inflated.
            new DownloadImageTask(getContext(), new DownloadImageTask.Callback() {
                @Override
                public void onLoad(Bitmap bitmap) {
                    renderAdUi(PtgGdtBrandCardView.this.adData.getTitle(), PtgGdtBrandCardView.this.adData.getDesc(), bitmap);
                }

                @Override
                public void onError(Exception e) {
                    if (adInteractionListener != null) {
                        adInteractionListener.onError(new AdErrorImpl(50007, e.getMessage()));
                    }
                }
            }).start(adData.getImgUrl());

        } else if (adData.getImgList() != null && !adData.getImgList().isEmpty()) {
            // Every URL in the list is handed to the batch task.
            String[] paths = new String[adData.getImgList().size()];
            adData.getImgList().toArray(paths);

            BatchDownloadImageTask task = new BatchDownloadImageTask(getContext());
            task.callback(new BatchDownloadImageTask.Callback() {
                @Override
                public void onLoad(Map<String, Bitmap> bitmapMap) {
                    // An empty map means no bitmap came back. In that case nothing is shown and no
                    // error is reported.
                    if (!bitmapMap.isEmpty()) {
                        // Only the first value in the map's iteration order is shown.
                        renderAdUi(adData.getTitle(), PtgGdtBrandCardView.this.adData.getDesc(), new ArrayList<>(bitmapMap.values()).get(0));
                    }
                }
            }).execute(paths);
        }
    }

    /**
     * An empty title or description keeps the layout's default text, and a null bitmap keeps the
     * default image. The board is made visible in every case.
     */
    private void renderAdUi(String title, String desc, Bitmap imgBitmap) {
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            this.desc.setText(desc);
        }
        if (imgBitmap != null) {
            img.setImageBitmap(imgBitmap);
        }

        boardLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onApplyStyle(StyleConfiguration styleConfiguration) {
        // Each attribute is optional, and a missing one leaves the current look. A value of the
        // wrong type throws ClassCastException, which is caught below.
        try {
            // 圆角
            RectRound rectRound = (RectRound) styleConfiguration.getAttribute(StyleAttributes.boardCorner);
            if (rectRound != null) {
                boardLayout.setTopLeftRadius(rectRound.topLeft);
                boardLayout.setTopRightRadius(rectRound.topRight);
                boardLayout.setBottomLeftRadius(rectRound.bottomLeft);
                boardLayout.setBottomRightRadius(rectRound.bottomRight);
            }

            // 设置背景drawable，背景res，背景color
            Drawable drawable = (Drawable) styleConfiguration.getAttributeByClass(PtgBoardDrawableBackgroundStyle.class);
            if (drawable != null) {
                boardLayout.setBackgroundDrawable(drawable);
            }

            Integer resId = (Integer) styleConfiguration.getAttributeByClass(PtgBoardResourceBackgroundStyle.class);
            if (resId != null) {
                boardLayout.setBackgroundResource(resId);
            }

            Integer colorId = (Integer) styleConfiguration.getAttributeByClass(PtgBoardColorBackgroundStyle.class);
            if (colorId != null) {
                boardLayout.setBackgroundColor(colorId);
            }

            // 应用于标题的字体大小
            Integer executedSize = (Integer) styleConfiguration.getAttribute(StyleAttributes.titleSize);
            if (executedSize != null) {
                // The single-argument setTextSize interprets the value in sp.
                title.setTextSize(executedSize);
            }

            // 应用于标题的字体颜色
            Integer executedColor = (Integer) styleConfiguration.getAttribute(StyleAttributes.titleColor);
            if (executedColor != null) {
                title.setTextColor(executedColor);
            }

            // 标题与上下左右视图控件之间的间距，单位是dp
            RectF titleMargin = (RectF) styleConfiguration.getAttribute(StyleAttributes.titleMargin);
            if (titleMargin != null) {
                ViewGroup.LayoutParams lp = title.getLayoutParams();
                // Margins are converted from dp to px. They are applied only when the title's
                // params are LinearLayout params and are skipped otherwise.
                if (lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                    params.topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), titleMargin.top);
                    params.bottomMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), titleMargin.bottom);
                    params.leftMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), titleMargin.left);
                    params.rightMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), titleMargin.right);
                    // Setting the params again makes the new margins take effect in the next
                    // layout.
                    title.setLayoutParams(lp);
                }
            }

            // 应用于摘要的字体大小
            executedSize = (Integer) styleConfiguration.getAttribute(StyleAttributes.descriptionSize);
            if (executedSize != null) {
                desc.setTextSize(executedSize);
            }

            // 应用于摘要的字体颜色
            executedColor = (Integer) styleConfiguration.getAttribute(StyleAttributes.descriptionColor);
            if (executedColor != null) {
                desc.setTextColor(executedColor);
            }

            // 摘要与上下左右视图控件之间的间距，单位是dp
            RectF descMargin = (RectF) styleConfiguration.getAttribute(StyleAttributes.descriptionMargin);
            if (descMargin != null) {
                ViewGroup.LayoutParams lp = desc.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                    params.topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), descMargin.top);
                    params.bottomMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), descMargin.bottom);
                    params.leftMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), descMargin.left);
                    params.rightMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), descMargin.right);
                    desc.setLayoutParams(lp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (adInteractionListener != null) {
                // Style failures are reported the same way as render failures, with code 50007.
                adInteractionListener.onError(new AdErrorImpl(50007, e.getMessage()));
            }
        }
    }
}
