/*
 * Routes each ad load to one of several registered render providers. The slot's platform slot ID
 * is looked up in the DispatchManager, and one consumer is drawn at random by weight. The slot is
 * then rewritten with that consumer's slot ID and policy item, and the call goes to the provider
 * registered under the consumer's type. addProvider registers providers by name and wraps each one
 * in PtgTrackingWrapRenderProvider; whenever no consumer or provider can be chosen, the shared
 * nullProvider takes the call. setDispatchManager must run before any load.
 */
package com.torvalia.adsdk.lib.provider.render;

import android.content.Context;

import com.torvalia.adsdk.lib.dispatcher.DispatchManager;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCandidate;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.render.tracking.PtgTrackingWrapRenderProvider;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PtgDispatchRenderProvider implements PtgAdRender {
    /**
     * getProvider uses this without a null check, so a load before setDispatchManager throws
     * NullPointerException.
     */
    private DispatchManager dispatchManager;

    private static final String TAG = "PtgDispatchRenderProvider";
    /**
     * Keyed by each provider's getName at registration and matched against a policy item's
     * consumer type.
     */
    private Map<String, PtgAdRender> providers = new HashMap<>();

    /**
     * One fallback shared by all instances, wrapping no provider; getProvider recognises it by
     * identity.
     */
    public static final PtgAdRender nullProvider = new PtgTrackingWrapRenderProvider(null);

    public PtgDispatchRenderProvider addProvider(PtgAdRender renderProvider) {
        // A null provider is ignored; a later provider with the same name replaces the earlier
        // one, since HashMap.put overwrites.
        if (null != renderProvider) {
            providers.put(renderProvider.getName(), new PtgTrackingWrapRenderProvider(renderProvider));
        }

        return this;
    }

    public PtgDispatchRenderProvider setDispatchManager(DispatchManager dispatchManager) {
        this.dispatchManager = dispatchManager;

        return this;
    }

    @Override
    public void loadBrandCard(Context context, AdSlot slot, BrandCardAdListener listener) {
        // The provider is chosen anew on every call, so repeated loads for one slot may reach
        // different consumers.
        getProvider(slot).loadBrandCard(context, slot, listener);
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot slot, FlipMarqueeAdListener listener) {
        getProvider(slot).loadFlipMarqueeText(context, slot, listener);
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot slot, ScrollMarqueeAdListener listener) {
        getProvider(slot).loadScrollMarqueeText(context, slot, listener);
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot slot, RenderInteractiveAdListener listener) {
        getProvider(slot).loadRenderInteractiveAd(context, slot, listener);
    }

    private PtgAdRender getProvider(AdSlot slot) {
        // The lookup uses the platform slot ID; the code ID logged below is the consumer slot ID
        // written into the slot during selection.
        DispatchPolicyCandidate policy = dispatchManager.dispatchPolicy(slot.getPtgSlotID());
        PtgAdRender renderProvider  = getProviderByDispatchPolicy(slot, policy);
        // providers.get returns null for a consumer type with no registered provider, and there is
        // no policy item for nullProvider, so nullProvider takes the call (50001) unlogged.
        if (null == renderProvider || nullProvider == renderProvider) {
            return nullProvider;
        }
        Logger.d(TAG + String.format("请求广告位: %s, 使用消耗方: %s", slot.getCodeId(), renderProvider.getName()));
        return renderProvider;
    }

    private PtgAdRender getProviderByDispatchPolicy(AdSlot slot, DispatchPolicyCandidate policy) {
        // A missing or empty policy skips selection and leaves the slot unchanged.
        if (null == policy || policy.isEmpty()) {
            Logger.e(TAG + "no candidate");
            return nullProvider;
        }

        DispatchPolicyCustomerItem policyCustomerItem = weightedRandomSelect(policy);
        if (policyCustomerItem != null) {
            // The caller's slot is changed before the provider lookup, so it carries the
            // consumer's ID and policy item even if no provider is registered for that type.
            slot.setDispatchPolicyCustomerItem(policyCustomerItem);
            slot.setCodeID(policyCustomerItem.getConsumerSlotId());
            String type = policyCustomerItem.getConsumerType();
            return providers.get(type);
        }
        Logger.e(TAG + "not support async provider");
        return nullProvider;
    }

    /**
     * Example: kept weights A=2 and B=3 with a total of 5. nextInt yields 0 to 4 and the running
     * sums are 2 then 5, so 0 and 1 pick A while 2 to 4 pick B. If the candidate's total is
     * larger, say 10, draws 5 to 9 match nothing and null is returned.
     */
    public DispatchPolicyCustomerItem weightedRandomSelect(DispatchPolicyCandidate candidate) {
        List<DispatchPolicyCustomerItem> candidates = new ArrayList<>();
        for (DispatchPolicyCustomerItem item : candidate.getCandidates()) {
            // Null and zero-weight items are dropped so they cannot be picked; the total still
            // comes from the candidate, not from the kept weights.
            if (null == item || 0 == item.getWeight()) {
                continue;
            }
            candidates.add(item);
        }
        int total = candidate.getTotalWeight();
        // Raising a non-positive total to 1 keeps nextInt from throwing IllegalArgumentException;
        // the draw is then always 0, so the first item whose running sum exceeds 0 wins.
        if (total <= 0) {
            total = 1;
        }

        Random rand = new Random();
        int random = rand.nextInt(total);
        int currentWeight = 0;
        for (DispatchPolicyCustomerItem item : candidates) {
            currentWeight += item.getWeight();
            if (currentWeight > random) return item;
        }

        return null;
    }

    @Override
    public String getName() {
        return "dispatch";
    }
}
