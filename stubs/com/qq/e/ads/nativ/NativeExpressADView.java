// Stand-in for the GDT (Tencent ads) SDK's express ad view: com.qq.e.ads.nativ.NativeExpressADView.
// Only its type is used (by GdtAdParserImp); nothing loads one.
package com.qq.e.ads.nativ;

public class NativeExpressADView {
}
