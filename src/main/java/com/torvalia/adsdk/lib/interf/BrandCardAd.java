package com.torvalia.adsdk.lib.interf;

public interface BrandCardAd extends PtgMaterialRenderAd, BrandCardStyle {
}
