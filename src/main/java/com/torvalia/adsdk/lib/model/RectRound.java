package com.torvalia.adsdk.lib.model;

/** Corner radii (px) of a rounded rectangle. */
public class RectRound {

    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;

    public RectRound(int radius) {
        this(radius, radius, radius, radius);
    }

    /** The order is top-left, top-right, bottom-right, bottom-left (clockwise). */
    public RectRound(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
