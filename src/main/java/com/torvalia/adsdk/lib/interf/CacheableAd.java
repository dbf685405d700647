package com.torvalia.adsdk.lib.interf;

import android.content.Context;

import com.torvalia.adsdk.lib.model.AdSlot;

import java.util.Collection;

/** An ad that can hand out cached siblings for later loads. */
public interface CacheableAd<T> {

    Collection<T> requestCachedAds();

    void onBeforeLoadCacheAd(Context context, AdSlot slot, Object data);

    void onAfterLoadCacheAd(Context context, AdSlot slot, Object data);

    Object getReference();
}
