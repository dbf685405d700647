/*
 * Presents one native ad as scrolling marquee text drawn by a PtgGdtScrollMarqueeView. The style
 * setters each add an attribute to a shared StyleConfiguration and return this, so calls can be
 * chained before rendering. render then binds this ad to the view, applies the collected style,
 * and draws, so styles set before render take part in that call. The cache hooks keep the view in
 * step when a cached copy is reused: before loading, the new slot goes to the view; after loading,
 * this ad is bound again. A filter adapter built from the slot and ad data is created at
 * construction and can be replaced later.
 */
package com.torvalia.gdt.model;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.torvalia.adsdk.lib.interf.CacheableAd;
import com.torvalia.adsdk.lib.interf.PtgMaterialRenderAd;
import com.torvalia.adsdk.lib.interf.ScrollMarqueeTextAd;
import com.torvalia.adsdk.lib.interf.ScrollMarquessTextStyle;
import com.torvalia.adsdk.lib.interf.StyleConfiguration;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.style.PtgIsClickStopStyle;
import com.torvalia.adsdk.lib.style.PtgIsResetLocationStyle;
import com.torvalia.adsdk.lib.style.PtgRepeatTypeStyle;
import com.torvalia.adsdk.lib.style.PtgTextColorStyle;
import com.torvalia.adsdk.lib.style.PtgTextDistanceStyle;
import com.torvalia.adsdk.lib.style.PtgTextMarginStyle;
import com.torvalia.adsdk.lib.style.PtgTextSizeStyle;
import com.torvalia.adsdk.lib.style.PtgTextSpeedStyle;
import com.torvalia.adsdk.lib.style.PtgTextStartLocationDistanceStyle;
import com.torvalia.adsdk.lib.style.PtgTextTypesStyle;
import com.torvalia.adsdk.lib.style.StyleConfigurationImp;
import com.torvalia.gdt.component.PtgGdtScrollMarqueeView;
import com.torvalia.gdt.filter.GdtRenderAdFilterAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PtgScrollMarqueeTextAd implements ScrollMarqueeTextAd, ScrollMarquessTextStyle, CacheableAd<PtgScrollMarqueeTextAd> {
    private AdFilterAdapter adFilterAdapter;
    private final PtgGdtScrollMarqueeView adView;
    private final NativeUnifiedADData gdtAdData;
    private PtgMaterialRenderAd.RenderAdInteractionListener adInteractionListener;
    /**
     * Collects every style attribute set through the setters below until render hands it to the
     * view.
     */
    private final StyleConfiguration styleConfiguration = new StyleConfigurationImp();
    /**
     * Final, so setAdCache refills it in place and any collection earlier returned by
     * requestCachedAds stays the same object.
     */
    private final List<PtgScrollMarqueeTextAd> adCache = new ArrayList<>();

    public PtgScrollMarqueeTextAd(PtgGdtScrollMarqueeView view, AdSlot slot, NativeUnifiedADData gdtAdData, List<PtgScrollMarqueeTextAd> adCache){
        this.adView = view;
        this.gdtAdData = gdtAdData;
        this.adFilterAdapter = new GdtRenderAdFilterAdapter(slot, gdtAdData);
        // A null list leaves the cache empty.
        if(adCache != null){
            this.adCache.addAll(adCache);
        }
    }

    @Override
    public String getConsumer() {
        return "gdt";
    }

    @Override
    public Object getReference() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public View getAdView() {
        return this.adView;
    }

    @Override
    public void render() {
        // Data is bound first, then style, then rendering, so the view draws with both this ad and
        // the current style.
        adView.setPtgAdData(this);
        adView.onApplyStyle(styleConfiguration);
        adView.render();
    }

    @Override
    public void setAdInteractionListener(PtgMaterialRenderAd.RenderAdInteractionListener interactionListener) {
        this.adInteractionListener = interactionListener;
    }

    @Override
    public Object getRenderData() {
        return null;
    }

    @Override
    public void destroy() {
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
    public int getInteractionType() {
        // App-download ads map to 0 and every other ad to 1.
        if(gdtAdData.isAppAd()){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public ScrollMarquessTextStyle setRepeatType(int repeatType) {
        styleConfiguration.setAttribute(new PtgRepeatTypeStyle(repeatType));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextDistance(int textDistance) {
        styleConfiguration.setAttribute(new PtgTextDistanceStyle(textDistance));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setStartLocationDistance(float startLocationDistance) {
        styleConfiguration.setAttribute(new PtgTextStartLocationDistanceStyle(startLocationDistance));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextSpeed(float textSpeed) {
        styleConfiguration.setAttribute(new PtgTextSpeedStyle(textSpeed));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextColor(int textColor) {
        styleConfiguration.setAttribute(new PtgTextColorStyle(textColor));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextSize(int textSize) {
        styleConfiguration.setAttribute(new PtgTextSizeStyle(textSize));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextMargin(float left, float top, float right, float bottom) {
        // The four margins are packed into one RectF in left, top, right, bottom order.
        styleConfiguration.setAttribute(new PtgTextMarginStyle(new RectF(left, top, right, bottom)));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setIsClickStop(boolean isClickStop) {
        styleConfiguration.setAttribute(new PtgIsClickStopStyle(isClickStop));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setIsResetLocation(boolean isResetLocation) {
        styleConfiguration.setAttribute(new PtgIsResetLocationStyle(isResetLocation));
        return this;
    }

    @Override
    public ScrollMarquessTextStyle setTextTypes(String... textTypes) {
        // The varargs array is passed on as is; calling with no arguments gives an empty array.
        styleConfiguration.setAttribute(new PtgTextTypesStyle(textTypes));
        return this;
    }

    public PtgMaterialRenderAd.RenderAdInteractionListener getAdInteractionListener() {
        return this.adInteractionListener;
    }

    public void setAdCache(Collection<PtgScrollMarqueeTextAd> adCache) {
        // A null argument keeps the current entries; an empty collection clears the cache.
        if(adCache != null){
            this.adCache.clear();
            this.adCache.addAll(adCache);
        }
    }

    @Override
    public Collection<PtgScrollMarqueeTextAd> requestCachedAds() {
        return adCache;
    }

    @Override
    public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, Object adData) {
        // Guards a view that was null at construction, since the field is never reassigned.
        if(adView != null){
            adView.setAdSlot(adSlot);
        }
    }

    @Override
    public void onAfterLoadCacheAd(Context context, AdSlot adSlot, Object adData) {
        if(adView != null){
            // Rebinds after loading so the view refers to this ad and not to whatever it held
            // before.
            adView.setPtgAdData(this);
        }
    }
}
