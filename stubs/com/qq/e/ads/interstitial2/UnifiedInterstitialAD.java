// Stand-in for the GDT (Tencent ads) SDK's interstitial ad: com.qq.e.ads.interstitial2.UnifiedInterstitialAD.
// Only its type is used (by GdtAdParserImp); nothing loads one.
package com.qq.e.ads.interstitial2;

public class UnifiedInterstitialAD {
}
