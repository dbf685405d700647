package com.torvalia.adsdk.lib.interf;

public interface ScrollMarqueeTextAd extends PtgMaterialRenderAd, ScrollMarquessTextStyle {
}
