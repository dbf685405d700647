package com.torvalia.adsdk.lib.model;

/** One dislike reason of an express ad (see PtgNativeExpressAd.getFilterWords()). */
public class PtgFilterWord {
}
