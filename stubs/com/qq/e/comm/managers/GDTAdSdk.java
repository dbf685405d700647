// Stand-in for the GDT (Tencent ads) SDK's entry point: com.qq.e.comm.managers.GDTAdSdk.
// init does nothing; the stand-in's ads need nothing from it.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
