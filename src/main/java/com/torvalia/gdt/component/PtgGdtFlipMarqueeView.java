/*
 * Shows a native ad's title and description as flipping marquee text inside an ad container that
 * the native ad SDK binds to for exposure and click tracking. A caller builds the view with an
 * AdSlot and a NativeUnifiedADData, sets the interaction listener through setPtgAdData, can apply
 * a StyleConfiguration, and then calls render. onApplyStyle sets the includeTitle and
 * includeDescription flags that renderAdUi later reads, so styling must come before render for
 * those flags to count. Every SDK event and every caught exception is passed on to the listener.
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
import com.torvalia.adsdk.lib.component.PtgFlipMarqueeView;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.style.PtgStyleApply;
import com.torvalia.adsdk.lib.style.StyleAttributes;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.R;
import com.torvalia.gdt.model.PtgFlipMarqueeTextAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtgGdtFlipMarqueeView extends PtgBaseView implements PtgStyleApply {
    /**
     * Marquee that cycles through the lines that renderAdUi collects; its font, colour, margins,
     * timing and gravity come from onApplyStyle.
     */
    private PtgFlipMarqueeView flipMarqueeView;
    /**
     * Container passed to bindAdToView; it is made visible only once at least one line of text is
     * ready.
     */
    private NativeAdContainer gdtContainer;
    /**
     * The only view registered as clickable with the SDK, so clicks are reported only through this
     * overlay.
     */
    private FrameLayout clickView;
    /**
     * Stays null until setPtgAdData receives a non-null ad; every callback below checks for null
     * before using it.
     */
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;
    private NativeUnifiedADData adData;
    /**
     * Both flags start true, so title and description are shown until a textTypes style attribute
     * says otherwise.
     */
    private boolean includeTitle = true;
    private boolean includeDescription = true;

    public PtgGdtFlipMarqueeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public PtgGdtFlipMarqueeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public PtgGdtFlipMarqueeView(Context context, AdSlot adSlot, NativeUnifiedADData adData) {
        super(context);
        // init runs before adData is assigned; it only inflates views and adds a listener, so it
        // does not need the ad.
        init(context);
        this.adData = adData;
        setAdSlot(adSlot);
    }

    private void init(Context context) {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.ptg_gdt_custom_view_flip_marquee_text, this);
        flipMarqueeView = findViewById(R.id.ptg_title_tv);
        gdtContainer = findViewById(R.id.gdt_container);
        clickView = findViewById(R.id.ptg_click_view);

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

    public void setPtgAdData(PtgFlipMarqueeTextAd ad) {
        if (ad != null) {
            adInteractionListener = ad.getAdInteractionListener();
        }
    }

    @Override
    public void render() {
        try {
            // Pattern type 2, which the error message reports as video, is rejected before
            // anything is bound.
            if (adData.getAdPatternType() == 2) {
                adInteractionListener.onError(new AdErrorImpl(50007, "not support video"));
                return;
            }
            Context context = getContext();
            // The JSON is built only to log the ad's fields; it has its own catch so a
            // JSONException cannot stop the binding below.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", adData.getTitle());
                jsonObject.put("desc", adData.getDesc());
                jsonObject.put("imgUrl", adData.getImgUrl());
                List<String> imgList = adData.getImgList();
                // A null image list is logged as an empty array rather than being left out.
                if (imgList != null) {
                    JSONArray imgArray = new JSONArray();
                    for (String imgUrl : imgList) {
                        imgArray.put(imgUrl);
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
            if (context != null) {
                List<View> clickableViews = new ArrayList<>();
                // One list serves as both the clickable and the creative view list, so the overlay
                // is the only view the SDK watches for clicks.
                clickableViews.add(clickView);
                flipMarqueeView.setClickable(true);
                adData.bindAdToView(context, gdtContainer, null, clickableViews, clickableViews);
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (adInteractionListener != null) {
                            adInteractionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onADStatusChanged() {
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
                            adInteractionListener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    }
                });
                // Text is filled in after binding, and only when a context exists; with a null
                // context nothing is bound or shown.
                renderAdUi(adData.getTitle(), adData.getDesc());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (adInteractionListener != null) {
                adInteractionListener.onError(new AdErrorImpl(50007, exception.getMessage()));
            }
        }
    }

    /**
     * Builds at most two lines, title first and then description, each kept only when its flag is
     * set and the text is non-empty. For example, with includeTitle false and a description "Save
     * now", the marquee gets one line. If both lines are dropped, the marquee is not started and
     * the container's visibility is left unchanged.
     */
    private void renderAdUi(String title, String desc) {
        List<String> list = new ArrayList<>();
        if (includeTitle && !TextUtils.isEmpty(title)) {
            list.add(title);
        }
        if (includeDescription && !TextUtils.isEmpty(desc)) {
            list.add(desc);
        }
        if (!list.isEmpty()) {
            flipMarqueeView.startWithList(list);
            gdtContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApplyStyle(StyleConfiguration styleConfiguration) {
        try {
            // Each attribute is cast to the exact type expected here, so a value of another type
            // throws ClassCastException and is reported through the catch below as error 50007.
            Integer textSize = (Integer) styleConfiguration.getAttribute(StyleAttributes.textSize);
            if (textSize != null) {
                flipMarqueeView.setTextSize(textSize);
            }
            Integer textColor = (Integer) styleConfiguration.getAttribute(StyleAttributes.textColor);
            if (textColor != null) {
                flipMarqueeView.setTextColor(textColor);
            }
            RectF textMargin = (RectF) styleConfiguration.getAttribute(StyleAttributes.textMargin);
            // Margins are read as dp on each side of a RectF, converted with MeasureUtil.dip2px,
            // and applied only when the marquee sits in a FrameLayout.
            if (textMargin != null) {
                ViewGroup.LayoutParams layoutParams = flipMarqueeView.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                    frameParams.topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), textMargin.top);
                    frameParams.bottomMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), textMargin.bottom);
                    frameParams.leftMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), textMargin.left);
                    frameParams.rightMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), textMargin.right);
                    flipMarqueeView.setLayoutParams(frameParams);
                }
            }
            Boolean singleLine = (Boolean) styleConfiguration.getAttribute(StyleAttributes.singleLine);
            if (singleLine != null) {
                flipMarqueeView.setSingleLine(singleLine);
            }
            Integer gravity = (Integer) styleConfiguration.getAttribute(StyleAttributes.gravity);
            if (gravity != null) {
                flipMarqueeView.setGravity(gravity);
            }
            // Interval and animation duration arrive as Long and are narrowed with intValue before
            // being passed to the marquee.
            Long flipInterval = (Long) styleConfiguration.getAttribute(StyleAttributes.flipInterval);
            if (flipInterval != null) {
                flipMarqueeView.setInterval(flipInterval.intValue());
            }
            Long flipAnimDuration = (Long) styleConfiguration.getAttribute(StyleAttributes.flipAnimDuration);
            if (flipAnimDuration != null) {
                flipMarqueeView.setAnimDuration(flipAnimDuration.intValue());
            }
            List textTypes = (List) styleConfiguration.getAttribute(StyleAttributes.textTypes);
            // When the list is present, each flag is set by whether the list contains the exact
            // strings "title" and "description". A list holding neither one turns both flags off.
            if (textTypes != null) {
                includeTitle = textTypes.contains("title");
                includeDescription = textTypes.contains("description");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            if (adInteractionListener != null) {
                adInteractionListener.onError(new AdErrorImpl(50007, exception.getMessage()));
            }
        }
    }
}
