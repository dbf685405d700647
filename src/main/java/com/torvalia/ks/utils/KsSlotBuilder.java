package com.torvalia.ks.utils;

import com.kwad.sdk.api.KsScene;
import com.torvalia.adsdk.lib.model.AdSlot;

public class KsSlotBuilder {
    public static KsScene buildExpressSlot(AdSlot slot) {
        return build(slot);
    }

    public static KsScene build(AdSlot slot) {
        return new KsScene.Builder(Long.parseLong(slot.getCodeId()))
                .adNum(slot.getAdCount())
                .build();
    }
}
