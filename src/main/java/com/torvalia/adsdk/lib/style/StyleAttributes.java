package com.torvalia.adsdk.lib.style;

/** The keys under which the style values are stored in a StyleConfiguration. */
public final class StyleAttributes {

    public static final String textColor = "textColor";
    public static final String textSize = "textSize";
    public static final String textMargin = "textMargin";
    public static final String direction = "direction";
    public static final String gravity = "gravity";
    public static final String singleLine = "singleLine";
    public static final String flipInterval = "flipInterval";
    public static final String flipAnimDuration = "flipAnimDuration";
    public static final String textTypes = "textTypes";
    public static final String repeatType = "repeatType";
    public static final String textDistance = "textDistance";
    public static final String startLocationDistance = "startLocationDistance";
    public static final String textSpeed = "textSpeed";
    public static final String isClickStop = "isClickStop";
    public static final String isResetLocation = "isResetLocation";
    public static final String boardCorner = "boardCorner";
    public static final String titleSize = "titleSize";
    public static final String titleColor = "titleColor";
    public static final String titleMargin = "titleMargin";
    public static final String descriptionSize = "descriptionSize";
    public static final String descriptionColor = "descriptionColor";
    public static final String descriptionMargin = "descriptionMargin";

    private StyleAttributes() {
    }
}
