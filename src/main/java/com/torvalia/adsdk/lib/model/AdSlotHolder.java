package com.torvalia.adsdk.lib.model;

/** A blank slot, the placeholder slot of cached sibling ads. */
public class AdSlotHolder extends AdSlot {

    public AdSlotHolder() {
    }
}
