package com.torvalia.vv.utils;

/**
 * Tells vivo's no-fill answer, which the loaders report as the SDK's no-ad code 10000, from other
 * vivo errors.
 */
public class VvErrorUtils {

    /**
     * The no-ad code of the vivo SDK stand-in (stubs/com/vivo); add real vivo no-fill codes here.
     */
    private static final int NO_AD = 40218;

    public static boolean isNoAd(int vivoErrorCode) {
        return vivoErrorCode == NO_AD;
    }
}
