package com.torvalia.adsdk.lib.interf;

/** Chained style setters of a scroll marquee text ad. */
public interface ScrollMarquessTextStyle {

    ScrollMarquessTextStyle setRepeatType(int repeatType);

    ScrollMarquessTextStyle setTextDistance(int distance);

    ScrollMarquessTextStyle setStartLocationDistance(float distance);

    ScrollMarquessTextStyle setTextSpeed(float speed);

    ScrollMarquessTextStyle setTextColor(int color);

    ScrollMarquessTextStyle setTextSize(int size);

    ScrollMarquessTextStyle setTextMargin(float left, float top, float right, float bottom);

    ScrollMarquessTextStyle setIsClickStop(boolean clickStop);

    ScrollMarquessTextStyle setIsResetLocation(boolean resetLocation);

    /** "title" and/or "description". */
    ScrollMarquessTextStyle setTextTypes(String... types);
}
