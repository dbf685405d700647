package com.torvalia.adsdk.lib.interf;

/** Chained style setters of a flip marquee text ad. */
public interface FlipMarquessTextStyle {

    FlipMarquessTextStyle setTextColor(int color);

    FlipMarquessTextStyle setTextSize(int size);

    FlipMarquessTextStyle setTextMargin(float left, float top, float right, float bottom);

    FlipMarquessTextStyle setDirection(int direction);

    FlipMarquessTextStyle setGravity(int gravity);

    FlipMarquessTextStyle setSingleLine(boolean singleLine);

    FlipMarquessTextStyle setFont();

    FlipMarquessTextStyle setFlipInterval(long interval);

    FlipMarquessTextStyle setFlipAnimDuration(long duration);

    /** "title" and/or "description". */
    FlipMarquessTextStyle setTextTypes(String... types);
}
