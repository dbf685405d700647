/*
 * Shows a loaded native ad's title and/or description as scrolling marquee text inside the ad
 * library's container, and forwards exposure, click and error events to a render listener.
 * Construction inflates the layout and installs a layout listener that strips an ImageView child
 * from the container. setPtgAdData supplies the listener, onApplyStyle sets text appearance and
 * which text fields appear, and render binds the ad and fills the marquee. renderAdUi reads the
 * include flags at render time, so a textTypes style has to be applied before render for it to
 * take effect.
 */
package com.torvalia.gdt.component;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.component.PtgScrollMarqueeView;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.style.PtgStyleApply;
import com.torvalia.adsdk.lib.style.StyleAttributes;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.R;
import com.torvalia.gdt.model.PtgScrollMarqueeTextAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtgGdtScrollMarqueeView extends PtgBaseView implements PtgStyleApply {

    /**
     * Receives show, click and error callbacks; it is set only by setPtgAdData, so until then
     * every event guarded by a null check is dropped.
     */
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;

    /**
     * Passed to bindAdToView as the ad container; renderAdUi makes it visible only once there is
     * at least one text to scroll.
     */
    private NativeAdContainer gdtContainer;
    private PtgScrollMarqueeView scrollMarqueeView;
    private FrameLayout clickView;

    /**
     * Both default to true and are overwritten together by a textTypes style; renderAdUi reads
     * them when it builds the content list.
     */
    private boolean includeTitle = true;
    private boolean includeDescription = true;

    /**
     * Only the three-argument constructor sets this, and render reads it without a null check.
     */
    private NativeUnifiedADData adData;

    public PtgGdtScrollMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtgGdtScrollMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PtgGdtScrollMarqueeView(Context context, AdSlot slot, NativeUnifiedADData adData) {
        super(context);
        init(context);
        this.adData = adData;
        setAdSlot(slot);
    }

    private void init(Context context) {
        inflate(context, R.layout.ptg_gdt_custom_view_scroll_marquee_text, this);
        scrollMarqueeView = findViewById(R.id.ptg_title_tv);
        gdtContainer = findViewById(R.id.gdt_container);
        clickView = findViewById(R.id.ptg_click_view);
        // Runs on every global layout pass of the container and removes at most one ImageView, the
        // first one found, per pass.
        gdtContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gdtContainer.getChildCount() > 0) {
                    // -1 marks that no ImageView was found, so nothing is removed.
                    int removeIndex = -1;
                    for (int i = 0; i < gdtContainer.getChildCount(); i++) {
                        if (gdtContainer.getChildAt(i) instanceof ImageView) {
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

    /**
     * A null argument leaves any listener set earlier in place.
     */
    public void setPtgAdData(PtgScrollMarqueeTextAd data) {
        if (data != null) {
            adInteractionListener = data.getAdInteractionListener();
        }
    }


    @Override
    public void render() {
        try {
            // 视频素材不支持跑马灯渲染
            if (adData.getAdPatternType() == 2) {
                adInteractionListener.onError(new AdErrorImpl(50007, "not support video"));
                return;
            }
            Context context = getContext();
            // The JSON snapshot only feeds the debug log; a JSONException is caught here so a
            // logging problem cannot stop the binding below.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", adData.getTitle());
                jsonObject.put("desc", adData.getDesc());
                jsonObject.put("imgUrl", adData.getImgUrl());
                List<String> imgList = adData.getImgList();
                // A null image list still yields an empty "imgUrls" array, so the key is always
                // present in the log.
                if (imgList != null) {
                    JSONArray imgArray = new JSONArray();
                    for (String url : imgList) {
                        imgArray.put(url);
                    }
                    jsonObject.put("imgUrls", imgArray);
                } else {
                    jsonObject.put("imgUrls", new JSONArray());
                }
                jsonObject.put("adPatternType", adData.getAdPatternType());
                jsonObject.put("iconUrl", adData.getIconUrl());
                jsonObject.put("appScore", adData.getAppScore());
                jsonObject.put("ctaText", adData.getCTAText());
                jsonObject.put("ecpm", adData.getECPM());
                jsonObject.put("ecpmLevel", adData.getECPMLevel());
                jsonObject.put("videoCurrentPosition", adData.getVideoCurrentPosition());
                jsonObject.put("videoDuration", adData.getVideoDuration());
                Logger.d("PTG_AD_LOG", "", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no context the ad is neither bound nor rendered, and no error is reported.
            if (context != null) {
                // The same single-element list is passed for both click-view arguments, so
                // clickView is the area that produces ad clicks.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(clickView);
                scrollMarqueeView.setClickable(true);
                adData.bindAdToView(context, gdtContainer, null, clickViews, clickViews);
                // The event listener only translates the library's callbacks to the render
                // listener; onADStatusChanged is ignored.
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
                    public void onADError(AdError adError) {
                        if (adInteractionListener != null) {
                            // The library's error code and message are copied into an AdErrorImpl
                            // unchanged.
                            adInteractionListener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
                renderAdUi(adData.getTitle(), adData.getDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adInteractionListener != null) {
                adInteractionListener.onError(new AdErrorImpl(50007, e.getMessage()));
            }
        }
    }

    /**
     * Builds the scroll content from the enabled, non-empty texts, e.g. includeTitle true,
     * includeDescription false, title "A", description "B" gives ["A"]; if nothing qualifies,
     * neither the marquee content nor the container visibility is touched.
     */
    private void renderAdUi(String title, String description) {
        List<String> contents = new ArrayList<>();
        if (includeTitle && !TextUtils.isEmpty(title)) {
            contents.add(title);
        }
        if (includeDescription && !TextUtils.isEmpty(description)) {
            contents.add(description);
        }
        if (!contents.isEmpty()) {
            scrollMarqueeView.setContent(contents);
            gdtContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Each attribute is optional and a null value keeps the marquee's current setting; a value of
     * the wrong type throws ClassCastException, which is reported as 50007, and the attributes
     * after it in this order are then not applied.
     */
    @Override
    public void onApplyStyle(StyleConfiguration styleConfig) {
        try {
            Integer textSize = (Integer) styleConfig.getAttribute(StyleAttributes.textSize);
            if (textSize != null) {
                scrollMarqueeView.setTextSize(textSize);
            }
            Integer textColor = (Integer) styleConfig.getAttribute(StyleAttributes.textColor);
            if (textColor != null) {
                scrollMarqueeView.setTextColor(textColor);
            }
            // Margins are given in dp and converted to pixels with the SDK context; they apply
            // only when the marquee's layout params are FrameLayout params, otherwise they are
            // ignored.
            RectF margin = (RectF) styleConfig.getAttribute(StyleAttributes.textMargin);
            if (margin != null) {
                ViewGroup.LayoutParams layoutParams = scrollMarqueeView.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), margin.top);
                    ((FrameLayout.LayoutParams) layoutParams).bottomMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), margin.bottom);
                    ((FrameLayout.LayoutParams) layoutParams).leftMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), margin.left);
                    ((FrameLayout.LayoutParams) layoutParams).rightMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), margin.right);
                    scrollMarqueeView.setLayoutParams(layoutParams);
                }
            }
            Integer repeatType = (Integer) styleConfig.getAttribute(StyleAttributes.repeatType);
            if (repeatType != null) {
                scrollMarqueeView.setRepeatType(repeatType);
            }
            Integer textDistance = (Integer) styleConfig.getAttribute(StyleAttributes.textDistance);
            if (textDistance != null) {
                scrollMarqueeView.setTextDistance(textDistance);
            }
            Float startLocationDistance = (Float) styleConfig.getAttribute(StyleAttributes.startLocationDistance);
            if (startLocationDistance != null) {
                scrollMarqueeView.setStartLocationDistance(startLocationDistance);
            }
            Float textSpeed = (Float) styleConfig.getAttribute(StyleAttributes.textSpeed);
            if (textSpeed != null) {
                scrollMarqueeView.setTextSpeed(textSpeed);
            }
            Boolean isClickStop = (Boolean) styleConfig.getAttribute(StyleAttributes.isClickStop);
            if (isClickStop != null) {
                scrollMarqueeView.setClickStop(isClickStop);
            }
            Boolean isResetLocation = (Boolean) styleConfig.getAttribute(StyleAttributes.isResetLocation);
            if (isResetLocation != null) {
                scrollMarqueeView.setResetLocation(isResetLocation);
            }
            // Only the entries "title" and "description" count, e.g. ["title"] turns off the
            // description and an empty list turns off both, which leaves renderAdUi with nothing
            // to show.
            List<String> textTypes = (List<String>) styleConfig.getAttribute(StyleAttributes.textTypes);
            if (textTypes != null) {
                includeTitle = textTypes.contains("title");
                includeDescription = textTypes.contains("description");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adInteractionListener != null) {
                adInteractionListener.onError(new AdErrorImpl(50007, e.getMessage()));
            }
        }
    }
}
