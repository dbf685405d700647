package com.torvalia.adsdk.lib.interf;

import android.content.Context;

import com.torvalia.adsdk.lib.model.AdSlot;

public interface AdLoadCallback<T> {

    void onBeforeLoadCacheAd(Context context, AdSlot slot, T ad);

    void onAfterLoadCacheAd(Context context, AdSlot slot, T ad);
}
