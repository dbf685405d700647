/*
 * Wraps an interactive activity ad and forwards each interface call to it unchanged, adding no
 * tracking of its own. The slot given at construction is stored beside the wrapped ad, but no
 * method here reads it.
 */
package com.torvalia.adsdk.lib.provider.tracking;

import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

public class PtgDispatchInteractiveActivityAdAdapter implements PtgInteractiveActivityAd {
    private AdSlot slot;
    private PtgInteractiveActivityAd ad;

    /**
     * Both arguments are stored as given, with no null check at this point.
     */
    public PtgDispatchInteractiveActivityAdAdapter(AdSlot slot, PtgInteractiveActivityAd ad) {
        this.slot = slot;
        this.ad = ad;
    }

    @Override
    public String getAdId() {
        return ad.getAdId();
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return ad.getAdFilterAdapter();
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
        ad.setAdFilterAdapter(adFilterAdapter);
    }

    @Override
    public int getInteractionType() {
        return ad.getInteractionType();
    }

    @Override
    public String getConsumer() {
        return ad.getConsumer();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public void render() {
        ad.render();
    }

    @Override
    public void setAdInteractionListener(InteractiveActivityAdInteractionListener interactiveActivityAdInteractionListener) {
        // Only this method tolerates a null wrapped ad and then does nothing. Every other method
        // calls the wrapped ad directly.
        if (ad != null) {
        ad.setAdInteractionListener(interactiveActivityAdInteractionListener);
        }
    }

}
