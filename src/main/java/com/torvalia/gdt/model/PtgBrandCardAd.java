/*
 * Adapts one native ad data object into a brand-card ad that the library can style, render and
 * hand out again from a cache. Each style setter stores one attribute in the StyleConfiguration
 * and returns this for chaining. render() then binds this object and that configuration to
 * PtgGdtBrandCardView before drawing. The cache hooks give the view the new slot before a cached
 * load and bind the view back to this object afterwards.
 */
package com.torvalia.gdt.model;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.BrandCardAd;
import com.torvalia.adsdk.lib.interf.BrandCardStyle;
import com.torvalia.adsdk.lib.interf.CacheableAd;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.RectRound;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.style.PtgBoardColorBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgBoardCornerStyle;
import com.torvalia.adsdk.lib.style.PtgBoardDrawableBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgBoardResourceBackgroundStyle;
import com.torvalia.adsdk.lib.style.PtgDescMarginStyle;
import com.torvalia.adsdk.lib.style.PtgDescriptionColorStyle;
import com.torvalia.adsdk.lib.style.PtgDescriptionSizeStyle;
import com.torvalia.adsdk.lib.style.PtgTitleColorStyle;
import com.torvalia.adsdk.lib.style.PtgTitleMarginStyle;
import com.torvalia.adsdk.lib.style.PtgTitleSizeStyle;
import com.torvalia.adsdk.lib.style.StyleConfigurationImp;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.component.PtgGdtBrandCardView;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 广点通品牌卡
 */
public class PtgBrandCardAd implements BrandCardAd, BrandCardStyle, CacheableAd<PtgBrandCardAd> {

    /**
     * Created once per ad. The setters only record attributes; nothing reaches the view until
     * render() or the view's own use of this configuration.
     */
    private final StyleConfiguration configuration;
    private final PtgGdtBrandCardView adView;
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;
    private final NativeUnifiedADData gdtAdData;

    /**
     * A private copy of the list passed to the constructor, so later changes to the caller's list
     * do not affect it. requestCachedAds returns this list itself, so callers share it.
     */
    private final List<PtgBrandCardAd> adCache = new ArrayList<>();
    private AdFilterAdapter adFilterAdapter;

    public PtgBrandCardAd(PtgGdtBrandCardView adView, AdSlot adSlot, NativeUnifiedADData gdtAdData, List<PtgBrandCardAd> adCache) {
        configuration = new StyleConfigurationImp();
        this.adView = adView;
        this.gdtAdData = gdtAdData;
        // The default filter adapter comes from the slot and the native data; setAdFilterAdapter
        // can replace it.
        this.adFilterAdapter = new GdtRenderAdFilterAdapter(adSlot, gdtAdData);
        if (adCache != null) {
            this.adCache.addAll(adCache);
        }
    }

    @Override
    public PtgBrandCardAd setBackgroundDrawable(Drawable drawable) {
        PtgBoardDrawableBackgroundStyle backgroundStyle = new PtgBoardDrawableBackgroundStyle(drawable);
        configuration.setAttribute(backgroundStyle);
        return this;
    }

    @Override
    public PtgBrandCardAd setBackgroundResource(int resourceId) {
        PtgBoardResourceBackgroundStyle backgroundStyle = new PtgBoardResourceBackgroundStyle(resourceId);
        configuration.setAttribute(backgroundStyle);
        return this;
    }

    @Override
    public PtgBrandCardAd setBackgroundColor(int color) {
        PtgBoardColorBackgroundStyle backgroundStyle = new PtgBoardColorBackgroundStyle(color);
        configuration.setAttribute(backgroundStyle);
        return this;
    }

    @Override
    public PtgBrandCardAd setRectCorner(int radius) {
        // The corner radius is converted from dp to pixels with the SDK context before it is
        // stored. Title and description sizes and margins, by contrast, are stored exactly as
        // given.
        RectRound rectRound = new RectRound(MeasureUtil.dip2px(PtgAdSdk.getContext(), radius));
        PtgBoardCornerStyle cornerStyle = new PtgBoardCornerStyle(rectRound);
        configuration.setAttribute(cornerStyle);
        return this;
    }

    @Override
    public PtgBrandCardAd setRectCorner(int lefttop, int righttop, int rightBottom, int leftBottom) {
        // Each corner is converted separately and passed to RectRound in the order left-top,
        // right-top, right-bottom, left-bottom.
        RectRound rectRound = new RectRound(MeasureUtil.dip2px(PtgAdSdk.getContext(), lefttop),
                MeasureUtil.dip2px(PtgAdSdk.getContext(), righttop),
                MeasureUtil.dip2px(PtgAdSdk.getContext(), rightBottom),
                MeasureUtil.dip2px(PtgAdSdk.getContext(), leftBottom));
        PtgBoardCornerStyle cornerStyle = new PtgBoardCornerStyle(rectRound);
        configuration.setAttribute(cornerStyle);

        return this;
    }

    /**
     * 标题字体大小
     */
    @Override
    public PtgBrandCardAd setTitleSize(int size) {
        configuration.setAttribute(new PtgTitleSizeStyle(size));
        return this;
    }

    /**
     * 标题字体颜色
     */
    @Override
    public PtgBrandCardAd setTitleColor(int color) {
        configuration.setAttribute(new PtgTitleColorStyle(color));
        return this;
    }

    /**
     * 标题margin边距
     */
    @Override
    public BrandCardStyle setTitleMargin(float left, float top, float right, float bottom) {
        // The margins are wrapped in a RectF unconverted, so their units are whatever the view
        // expects.
        configuration.setAttribute(new PtgTitleMarginStyle(new RectF(left, top, right, bottom)));
        return this;
    }

    /**
     * 描述字体大小
     */
    @Override
    public BrandCardStyle setDescriptionSize(int size) {
        configuration.setAttribute(new PtgDescriptionSizeStyle(size));
        return this;
    }

    /**
     * 描述字体颜色
     */
    @Override
    public BrandCardStyle setDescriptionColor(int color) {
        configuration.setAttribute(new PtgDescriptionColorStyle(color));
        return this;
    }

    /**
     * 描述margin边距
     */
    @Override
    public BrandCardStyle setDescriptionMargin(float left, float top, float right, float bottom) {
        configuration.setAttribute(new PtgDescMarginStyle(new RectF(left, top, right, bottom)));
        return this;
    }

    @Override
    public StyleConfiguration getStyleConfiguration() {
        return configuration;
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
        // The ad data is bound first and the style applied before render(), so the view draws with
        // both already set.
        adView.setPtgAdData(this);
        adView.onApplyStyle(configuration);
        adView.render();
    }

    @Override
    public Object getRenderData() {
        // Returns null; the view receives its content through setPtgAdData instead.
        return null;
    }

    @Override
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    /**
     * Exposes the stored listener. This class never calls the listener itself.
     */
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
    public Collection<PtgBrandCardAd> requestCachedAds() {
        // Returns the live internal list, not a copy.
        return adCache;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot mAdSlot, Object reference) {
        // Before a cached ad is loaded, the view takes the new slot, so it renders against the
        // current request rather than the one it was created with.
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
        // The cache reference is the card view itself.
        return adView;
    }

    /**
     * A null argument leaves the current cache untouched, while an empty collection clears it.
     * Contents are replaced, not merged.
     */
    public void setAdCache(Collection<PtgBrandCardAd> adCache) {
        if (adCache != null) {
            this.adCache.clear();
            this.adCache.addAll(adCache);
        }
    }
}
