/*
 * Loads a KS reward-video ad for an AdSlot and delivers it wrapped in a KsRewardVideoAdAdaptor
 * with a KsRewardVideoAdFilterAdapter. The context given at construction is held weakly and must
 * be an Activity at load time. The scene is built from the slot's numeric code id with screen
 * orientation 1 and reward callback extra data that carries the slot's user id. Rejections, SDK
 * errors and empty results all go to the listener's onError, always behind a null check.
 */
package com.torvalia.ks.loader;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.ks.adapter.KsRewardVideoAdAdaptor;
import com.torvalia.ks.filter.KsRewardVideoAdFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsRewardVideoAdLoader {
    private static final String TAG = "KsRewardVideoAdLoader";
    /**
     * Weak reference; a collected or non-Activity context makes loadRewardVideoAd report code
     * 50000.
     */
    private final WeakReference<Context> context;
    /**
     * Last loaded ad, overwritten by each successful load.
     */
    private KsRewardVideoAd mRewardVideoAd;

    public KsRewardVideoAdLoader(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void loadRewardVideoAd(final AdSlot adSlot,
                                  final PtgAdNative.RewardVideoAdListener listener) {
        //api校验
        if (!checkRequirement() || null == adSlot) {
            // A null slot is refused with code 50003 before its code id is read.
            if (null != listener) {
                listener.onError(new AdErrorImpl(50003, "Provider\u4e0d\u53ef\u7528"));
            }
            return;
        }
        // Checked after the slot check, so a null slot reports 50003 even when the context is also
        // unusable. A context collected since construction fails this instanceof test as well.
        if (!(context.get() instanceof Activity)) {
            if (null != listener) {
                listener.onError(new AdErrorImpl(50000, "请传入activity"));
            }
            return;
        }
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(adSlot.getCodeId()))
                .screenOrientation(1);
        // Extra data sent with the scene for the reward callback; thirdUserId is taken from the
        // slot's user id.
        Map<String, String> rewardCallbackExtraData = new HashMap<>();
        rewardCallbackExtraData.put("thirdUserId", adSlot.getUserID());
        rewardCallbackExtraData.put("extraData", "testExtraData");
        builder.rewardCallbackExtraData(rewardCallbackExtraData);
        KsScene ksScene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    // The SDK's code and message pass through unchanged.
                    listener.onError(new AdErrorImpl().setErrorCode(code).setMessage(msg));
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // Only the first ad of a non-empty list is wrapped. An empty or null list is
                // reported as no fill with code 10000.
                if (list != null && !list.isEmpty()) {
                    mRewardVideoAd = list.get(0);
                    if (null != listener) {
                        listener.onRewardVideoAdLoad(new KsRewardVideoAdAdaptor(mRewardVideoAd, adSlot, new KsRewardVideoAdFilterAdapter(adSlot, mRewardVideoAd)));
                    }
                } else {
                    if (null != listener) {
                        listener.onError(new AdErrorImpl(10000, "KsRewardVideoAdLoader no ad or ad error"));
                    }
                }
            }

        });
    }

    private boolean checkRequirement() {
        return true;
    }
}
