/*
 * Supplies the AdInfo for a KS interstitial ad by parsing it with KsAdParserUtils against the slot
 * it was requested for. The same ad is also handed to the SimpleAdFilterAdapter base.
 */
package com.torvalia.ks.filter;

import com.kwad.sdk.api.KsInterstitialAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.security.SimpleAdFilterAdapter;
import com.torvalia.ks.utils.KsAdParserUtils;

public class KsInteractionExpressAdFilterAdapter extends SimpleAdFilterAdapter<KsInterstitialAd> {

    private final KsInterstitialAd interstitialAd;
    private final AdSlot adSlot;

    public KsInteractionExpressAdFilterAdapter(AdSlot adSlot, KsInterstitialAd interstitialAd) {
        super(interstitialAd);
        this.adSlot = adSlot;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public AdInfo parseAdObject(KsInterstitialAd ks) {
        // Parses the ad and slot stored at construction.
        return KsAdParserUtils.parseKsInteractionExpressAd(adSlot, interstitialAd);
    }

}
