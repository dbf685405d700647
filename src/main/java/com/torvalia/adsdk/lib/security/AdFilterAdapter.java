package com.torvalia.adsdk.lib.security;

import com.torvalia.adsdk.lib.model.AdInfo;

/** Gives the parsed info of a loaded ad; null when it cannot be parsed. */
public interface AdFilterAdapter {

    AdInfo getAdInfo();
}
