/*
 * Requests one KS feed ad sized for an AdSlot and hands it to a NativeExpressAdListener inside a
 * KsNativeExpressAdAdaptor. Before the request, the loader checks that its weakly held Activity is
 * still alive. The width sent to the SDK is the slot's express width, or its image width when that
 * is zero, converted from dp to px. On success, the first ad is wrapped together with the full
 * returned list, an empty cache callback and a factory for KsNativeExpressAdFilterAdapter.
 */
package com.torvalia.ks.loader;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdFilterCreator;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.ScreenUtils;
import com.torvalia.ks.adapter.KsNativeExpressAdAdaptor;
import com.torvalia.ks.filter.KsNativeExpressAdFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsNativeExpressLoader {
    private static final String TAG = "KsNativeExpressLoader";

    /**
     * Held weakly so the loader does not keep an Activity alive; once it is collected,
     * checkRequirement fails.
     */
    private final WeakReference<Activity> activity;

    public KsNativeExpressLoader(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final PtgAdNative.NativeExpressAdListener listener) {
        // api校验
        if (!checkRequirement()) {
            // Reports code 50003 and sends no request when the Activity is gone.
            listener.onError(new AdErrorImpl(50003, "Provider\u4e0d\u53ef\u7528"));
            return;
        }
        // A nonzero express width wins. For example, an express width of 0 and an image width of
        // 300 send 300 dp converted to px.
        int width = adSlot.getExpressViewAcceptedWidth() != 0 ? ScreenUtils.dp2px(adSlot.getExpressViewAcceptedWidth()) : ScreenUtils.dp2px(adSlot.getImgAcceptedWidth());
        //创建一个广告位请求对象
        KsScene scene = new KsScene.Builder(Long.parseLong(adSlot.getCodeId()))
                .adNum(1) // 请求广告数量为1条
                .width(width) // 视频的宽度，单位为px
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    // Forwards the SDK's code and message unchanged.
                    listener.onError(new AdErrorImpl(code, msg));
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    // An empty list or a null first entry counts as no fill with code 10000.
                    listener.onError(new AdErrorImpl(10000, "KS no ad"));
                    return;
                }
                // Unlike the draw loader, get(0) leaves the first ad in the list, so the list
                // passed to the adaptor still contains it.
                KsFeedAd ksFeedAd = list.get(0);
                // activity.get() is read again here, so the adaptor receives null if the Activity
                // was collected during the request.
                listener.onNativeExpressAdLoad(new KsNativeExpressAdAdaptor(
                        activity.get(),
                        adSlot,
                        ksFeedAd,
                        list,
                        new AdLoadCallback<PtgNativeExpressAd>() {

                            @Override
                            public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd adWrap) {

                            }

                            @Override
                            public void onAfterLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd adWrap) {

                            }
                        },
                        new AdFilterCreator<KsFeedAd>() {
                            @Override
                            public AdFilterAdapter create(AdSlot adSlot, KsFeedAd ad) {
                                return new KsNativeExpressAdFilterAdapter(adSlot, ad);
                            }
                        }));
            }
        });
    }

    private boolean checkRequirement() {
        // Logs and fails the load once the weakly held Activity has been collected.
        if (activity.get() == null) {
            Logger.e(TAG, "context is null");
            return false;
        }
        return true;
    }
}
