package com.torvalia.adsdk.lib.interf;

public interface FlipMarqueeTextAd extends PtgMaterialRenderAd, FlipMarquessTextStyle {
}
