/*
 * Adapts one native ad data object into a flip-marquee text ad that can be styled, rendered and
 * reused from a cache. Each style setter except setFont stores one attribute in the
 * StyleConfiguration and returns this for chaining. render() binds this object and the
 * configuration to PtgGdtFlipMarqueeView and then draws. The cache hooks pass the new slot to the
 * view before a cached load and bind the view back to this object afterwards.
 */
package com.torvalia.gdt.model;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.torvalia.adsdk.lib.interf.CacheableAd;
import com.torvalia.adsdk.lib.interf.FlipMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.FlipMarquessTextStyle;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.style.PtgDirectionStyle;
import com.torvalia.adsdk.lib.style.PtgFlipAnimDurationStyle;
import com.torvalia.adsdk.lib.style.PtgFlipIntervalStyle;
import com.torvalia.adsdk.lib.style.PtgGravityStyle;
import com.torvalia.adsdk.lib.style.PtgSingleLineStyle;
import com.torvalia.adsdk.lib.style.PtgTextColorStyle;
import com.torvalia.adsdk.lib.style.PtgTextMarginStyle;
import com.torvalia.adsdk.lib.style.PtgTextSizeStyle;
import com.torvalia.adsdk.lib.style.PtgTextTypesStyle;
import com.torvalia.adsdk.lib.style.StyleConfigurationImp;
import com.torvalia.gdt.component.PtgGdtFlipMarqueeView;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 广点通系统的FlipMarqueeTextAd渲染类
 */
public class PtgFlipMarqueeTextAd implements FlipMarqueeTextAd, FlipMarquessTextStyle, CacheableAd<PtgFlipMarqueeTextAd> {

    private final PtgGdtFlipMarqueeView adView;
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;
    private final NativeUnifiedADData gdtAdData;

    /**
     * Holds the text, direction, gravity, line and flip timing attributes, which reach the view
     * only through render().
     */
    private final StyleConfiguration styleConfiguration;
    /**
     * A private copy of the constructor's list. requestCachedAds returns it directly, so callers
     * share this list.
     */
    private final List<PtgFlipMarqueeTextAd> adCache = new ArrayList<>();
    private AdFilterAdapter adFilterAdapter;

    public PtgFlipMarqueeTextAd(PtgGdtFlipMarqueeView adView, AdSlot adSlot, NativeUnifiedADData adData, List<PtgFlipMarqueeTextAd> adCache) {
        styleConfiguration = new StyleConfigurationImp();
        this.adView = adView;
        this.gdtAdData = adData;
        // The default filter adapter comes from the slot and the native data; setAdFilterAdapter
        // can replace it.
        this.adFilterAdapter = new GdtRenderAdFilterAdapter(adSlot, adData);
        if (adCache != null) {
            this.adCache.addAll(adCache);
        }
    }

    @Override
    public FlipMarquessTextStyle setTextColor(int color) {
        styleConfiguration.setAttribute(new PtgTextColorStyle(color));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextSize(int size) {
        styleConfiguration.setAttribute(new PtgTextSizeStyle(size));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        // The margin values are stored unconverted in a RectF.
        styleConfiguration.setAttribute(new PtgTextMarginStyle(new RectF(left, top, right, bottom)));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setDirection(int direction) {
        styleConfiguration.setAttribute(new PtgDirectionStyle(direction));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setGravity(int gravity) {
        styleConfiguration.setAttribute(new PtgGravityStyle(gravity));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setSingleLine(boolean singleLine) {
        styleConfiguration.setAttribute(new PtgSingleLineStyle(singleLine));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFont() {
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFlipInterval(long interval) {
        // The interval is stored as given; the view decides its unit and how it is used.
        styleConfiguration.setAttribute(new PtgFlipIntervalStyle(interval));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setFlipAnimDuration(long interval) {
        styleConfiguration.setAttribute(new PtgFlipAnimDurationStyle(interval));
        return this;
    }

    @Override
    public FlipMarquessTextStyle setTextTypes(String... types) {
        // The varargs array is passed straight to the style object, and calling with no arguments
        // passes an empty array.
        styleConfiguration.setAttribute(new PtgTextTypesStyle(types));
        return this;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return adFilterAdapter;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        this.adFilterAdapter = adFilterAdapter;
    }

    @Override
    public void destroy() {
        // no need
    }

    @Override
    public int getInteractionType() {
        // Returns 0 when the native data reports an app ad and 1 otherwise.
        if (gdtAdData.isAppAd()) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getAdView() {

        return adView;
    }

    @Override
    public void render() {
        // The data is bound before the style is applied, and both happen before render() so the
        // view draws with the current attributes.
        adView.setPtgAdData(this);
        adView.onApplyStyle(styleConfiguration);
        adView.render();
    }

    @Override
    public Object getRenderData() {
        // Returns null; content reaches the view through setPtgAdData.
        return null;
    }

    @Override
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    public PtgMaterialRenderAd.RenderAdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    @Override
    public String getAdId() {
        // Always returns null for this ad type.
        return null;
    }

    @Override
    public String getConsumer() {
        return "gdt";
    }

    @Override
    public Collection<PtgFlipMarqueeTextAd> requestCachedAds() {
        // Returns the live internal list, not a copy.
        return adCache;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot mAdSlot, Object reference) {
        // Before a cached load, the view takes the new slot in place of the one it was created
        // with.
        if (null != adView) {
            adView.setAdSlot(mAdSlot);
        }
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot mAdSlot, Object reference) {
        if (null != adView) {
            // After the cached load, the view is bound back to this ad object.
            adView.setPtgAdData(this);
        }
    }

    @Override
    public Object getReference() {
        return adView;
    }

    /**
     * A null argument leaves the cache unchanged, while an empty collection clears it. Contents
     * are replaced, not merged.
     */
    public void setAdCache(Collection<PtgFlipMarqueeTextAd> adCache) {
        if (adCache != null) {
            this.adCache.clear();
            this.adCache.addAll(adCache);
        }
    }
}
