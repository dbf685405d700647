// Stand-in for the GDT (Tencent ads) SDK's video view: com.qq.e.ads.nativ.MediaView (inflated from layouts only).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
