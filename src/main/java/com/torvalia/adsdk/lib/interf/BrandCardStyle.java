package com.torvalia.adsdk.lib.interf;

import android.graphics.drawable.Drawable;

/** Chained style setters of a brand card. */
public interface BrandCardStyle {

    BrandCardStyle setBackgroundDrawable(Drawable drawable);

    BrandCardStyle setBackgroundResource(int resId);

    BrandCardStyle setBackgroundColor(int color);

    BrandCardStyle setRectCorner(int radius);

    BrandCardStyle setRectCorner(int topLeft, int topRight, int bottomRight, int bottomLeft);

    BrandCardStyle setTitleSize(int size);

    BrandCardStyle setTitleColor(int color);

    BrandCardStyle setTitleMargin(float left, float top, float right, float bottom);

    BrandCardStyle setDescriptionSize(int size);

    BrandCardStyle setDescriptionColor(int color);

    BrandCardStyle setDescriptionMargin(float left, float top, float right, float bottom);

    StyleConfiguration getStyleConfiguration();
}
