package com.torvalia.ks.utils;

/**
 * Maps KS codes to the SDK's image-mode and interaction-type codes. The adaptors pass codes that
 * already use the SDK's numbers (5 video, -1 not told apart), so they pass through unchanged.
 */
public class Transformer {

    public static int ptgInteractionType(int interactionType) {
        return interactionType;
    }

    public static int ptgImageMode(int imageMode) {
        return imageMode;
    }
}
