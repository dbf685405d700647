package com.torvalia.adsdk.lib.dispatcher.policy;

import java.util.List;

/** One app slot's dispatch policy: its candidates and their total weight. */
public class DispatchPolicyCandidate {

    private final List<DispatchPolicyCustomerItem> candidates;
    private final int totalWeight;

    public DispatchPolicyCandidate(List<DispatchPolicyCustomerItem> candidates, int totalWeight) {
        this.candidates = candidates;
        this.totalWeight = totalWeight;
    }

    /** May hold null items, which callers skip. */
    public List<DispatchPolicyCustomerItem> getCandidates() {
        return candidates;
    }

    public boolean isEmpty() {
        return candidates == null || candidates.isEmpty();
    }

    public int getTotalWeight() {
        return totalWeight;
    }
}
