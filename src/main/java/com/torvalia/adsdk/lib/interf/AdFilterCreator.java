package com.torvalia.adsdk.lib.interf;

import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

/** Makes the filter adapter of a network's ad object for a slot. */
public interface AdFilterCreator<T> {

    AdFilterAdapter create(AdSlot slot, T ad);
}
