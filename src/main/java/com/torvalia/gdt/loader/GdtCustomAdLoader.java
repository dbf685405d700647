/*
 * Requests native self-render ads through the library's NativeUnifiedAD and reports the outcome
 * through one LoadCallback: either a non-empty list with code 0 and a null error, or a null list
 * with an error code and a RuntimeException. The loader is also the library's listener, so the
 * callback stored by load is the one onADLoaded and onNoAD call. Calling load again replaces that
 * callback for any results still pending.
 */
package com.torvalia.gdt.loader;

import android.content.Context;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广告自定义请求模板
 */
public class GdtCustomAdLoader implements NativeADUnifiedListener {

    /**
     * Overwritten by every load call; a result arriving before load has run would hit a null
     * callback.
     */
    private LoadCallback loadCallback;

    public interface LoadCallback {
        void onLoadCallback(List<NativeUnifiedADData> ads,
                            int errorCode, Throwable error);
    }

    public void load(Context context, AdSlot adSlot, LoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        // 创建原生自渲染广告位
        NativeUnifiedAD mAdManager = new NativeUnifiedAD(context, adSlot.getCodeId(), this);

        // The play policy value depends only on the slot's auto-play flag.
        int playPolicy;
        if (adSlot.isAutoPlay()) {
            playPolicy = 1;
        } else {
            playPolicy = 2;
        }
        // 对视频素材，设置视频自动播放策略
        mAdManager.setVideoPlayPolicy(playPolicy);
        mAdManager.setVideoADContainerRender(1);

        // Downloads use the default confirmation policy unless the SDK config allows direct
        // download over mobile networks, which switches to NOConfirm.
        DownAPPConfirmPolicy downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;
        boolean allowDirectDownloadOverMobileNetwork = PtgAdSdk.getConfig().isAllowDirectDownloadOverMobileNetwork();
        if (allowDirectDownloadOverMobileNetwork) {
            downAPPConfirmPolicy = DownAPPConfirmPolicy.NOConfirm;
        }
        mAdManager.setDownAPPConfirmPolicy(downAPPConfirmPolicy);
        int minVideoDuration = 5;
        int maxVideoDuration = 60;
        // 设置允许的最小视频时长，以秒为单位
        mAdManager.setMinVideoDuration(minVideoDuration);
        // 设置允许的最大视频时长，以秒为单位
        mAdManager.setMaxVideoDuration(maxVideoDuration);
        adSlot.getDispatchPolicyCustomerItem().getBidCreativeQuantity();
        // 加载3条广告
        mAdManager.loadData(3);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list is reported as error 10000 with a "no ad" exception, so callers
        // never receive an empty list.
        if (list == null || list.isEmpty()) {
            loadCallback.onLoadCallback(null, 10000, new RuntimeException("no ad"));
        } else {
            loadCallback.onLoadCallback(list, 0, null);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The library's error code is passed through, and its message becomes the exception
        // message.
        loadCallback.onLoadCallback(null, adError.getErrorCode(), new RuntimeException(adError.getErrorMsg()));

    }
}
