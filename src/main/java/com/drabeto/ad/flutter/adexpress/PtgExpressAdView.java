/*
 * Shows, inside a Flutter platform view, an ad view that the hosting MainActivity has already
 * cached under the "channelId" creation param; the view itself creates and loads nothing.
 */
package com.drabeto.ad.flutter.adexpress;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drabeto.ad.flutter.PtgAdCallback;
import com.drabeto.carschool.MainActivity;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class PtgExpressAdView implements PlatformView{


    private final Map<String, Object> params;
    private PtgNativeExpressAd ad;
    private int id=0;
    private boolean mHasShowDownloadActive = false;
    private PtgAdCallback adCb;

    public PtgExpressAdView(Context context,
                            Activity activity,
                            BinaryMessenger messenger,
                            int id,
                            Map<String, Object> params){
        // Only params is kept; getView needs it to hold a "channelId" entry, and a null params
        // would fail there.
        this.params = params;
    }




    /**========== PlatformView ==============*/
    // 广告视图由 MainActivity 按 channelId 预先缓存
    @Override
    public View getView() {
        // The map is looked up on each call, so the view returned is whatever MainActivity holds
        // for that channel at that moment.
        return ((MainActivity) MainActivity.getOwnActivity()).getAdViewMap().get(params.get("channelId"));
    }

    @Override
    public void dispose() {
        if (this.ad != null) {
            this.ad.destroy();
        }
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
    }

    @Override
    public void onFlutterViewDetached() {

    }
}
