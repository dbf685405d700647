// Stand-in for the GDT (Tencent ads) SDK's self-render ad data: com.qq.e.ads.nativ.NativeUnifiedADData.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    int getAppScore();

    boolean isAppAd();

    String getCTAText();

    int getECPM();

    String getECPMLevel();

    int getVideoCurrentPosition();

    int getVideoDuration();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> ctaViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}
