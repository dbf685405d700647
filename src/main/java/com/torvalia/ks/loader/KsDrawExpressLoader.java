/*
 * Requests draw-format express ads from the KS SDK for one AdSlot and hands the result to a
 * NativeExpressAdListener. KsSlotBuilder turns the slot into a KsScene. On success, the first ad
 * becomes the primary one and the rest of the returned list goes with it into a
 * KsDrawFeedAdAdaptor, together with an empty cache callback and a factory that builds a
 * KsDrawExpressFilterAdapter per ad. SDK errors and empty results both go to listener.onError.
 */
package com.torvalia.ks.loader;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdFilterCreator;
import com.torvalia.adsdk.lib.interf.AdLoadCallback;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ks.adapter.KsDrawFeedAdAdaptor;
import com.torvalia.ks.filter.KsDrawExpressFilterAdapter;
import com.torvalia.ks.utils.KsSlotBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsDrawExpressLoader {

    /**
     * Held weakly so a pending load does not keep the context alive. If the context is collected
     * before the result arrives, the adaptor receives null.
     */
    private final WeakReference<Context> mContext;

    public KsDrawExpressLoader(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public void loadDrawExpressAd(final AdSlot adSlot, final PtgAdNative.NativeExpressAdListener listener) {
        KsScene ksScene = KsSlotBuilder.buildExpressSlot(adSlot);
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadDrawAd(ksScene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Passes the SDK's error code and message through unchanged.
                listener.onError(new AdErrorImpl(code, msg));
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // An empty list or a null first entry counts as no fill and is reported with code
                // 10000.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    listener.onError(new AdErrorImpl(10000, "TTFeedsAdManager no ad"));
                    return;
                }
                // remove(0) takes the first ad out of the list, so the list passed on holds only
                // the remaining ads. For example, three returned ads give one primary ad and a
                // list of two.
                KsDrawAd ksDrawAd = list.remove(0);
                listener.onNativeExpressAdLoad(new KsDrawFeedAdAdaptor(
                        mContext.get(),
                        adSlot,
                        ksDrawAd,
                        list,
                        new AdLoadCallback<PtgNativeExpressAd>() {

                            @Override
                            public void onBeforeLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd adWrap) {

                            }

                            @Override
                            public void onAfterLoadCacheAd(Context context, AdSlot adSlot, PtgNativeExpressAd adWrap) {

                            }
                        },
                        new AdFilterCreator<KsDrawAd>() {
                            @Override
                            public AdFilterAdapter create(AdSlot adSlot, KsDrawAd ad) {
                                // Factory the adaptor can call to build a
                                // KsDrawExpressFilterAdapter for a given slot and draw ad.
                                return new KsDrawExpressFilterAdapter(adSlot, ad);
                            }
                        }));
            }
        });
    }
}
