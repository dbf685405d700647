package com.torvalia.adsdk.lib.dispatcher;

import android.content.Context;

import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCandidate;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dispatch policies by app slot id, read at init from the file shipped with the app,
 * assets/ptg_dispatch_policy.json. The file is a JSON object with one entry per app slot id:
 * {"totalWeight": n (optional, default the sum of the weights), "candidates": [item, ...]}, each
 * item holding the fields of DispatchPolicyCustomerItem under their names (consumerType,
 * consumerSlotId, consumerSlotType, weight, adKey, bidCreativeQuantity, interactionAdvUrl and the
 * URL lists bidTrackingUrls, bidSucTrackingUrls, bidSelectedTrackingUrls, impTrackingUrls,
 * clickTrackingUrls, errorTrackingUrls, vpTrackingUrls; missing fields are empty).
 */
public class DispatchManager {

    public static final String POLICY_FILE = "ptg_dispatch_policy.json";

    private final Map<String, DispatchPolicyCandidate> policies = new ConcurrentHashMap<>();

    /** Reads the shipped file; a missing or malformed file leaves no policy. */
    public DispatchManager(Context context) {
        try (InputStream in = context.getAssets().open(POLICY_FILE)) {
            load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e("DispatchManager: cannot read " + POLICY_FILE + ": " + e);
        }
    }

    /** Adds the slots of a policy in the file's format, replacing slots with the same id. */
    public void load(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
            String slotId = keys.next();
            JSONObject slot = root.getJSONObject(slotId);
            JSONArray array = slot.optJSONArray("candidates");
            List<DispatchPolicyCustomerItem> items = new ArrayList<>();
            int sum = 0;
            for (int i = 0; array != null && i < array.length(); i++) {
                DispatchPolicyCustomerItem item = item(array.optJSONObject(i));
                items.add(item);
                sum += item == null ? 0 : item.getWeight();
            }
            policies.put(slotId, new DispatchPolicyCandidate(items, slot.optInt("totalWeight", sum)));
        }
    }

    /** The slot's policy; null when it has none. */
    public DispatchPolicyCandidate dispatchPolicy(String ptgSlotId) {
        return ptgSlotId == null ? null : policies.get(ptgSlotId);
    }

    private static DispatchPolicyCustomerItem item(JSONObject o) {
        if (o == null) {
            return null;
        }
        DispatchPolicyCustomerItem item = new DispatchPolicyCustomerItem();
        item.setConsumerType(o.optString("consumerType", null));
        item.setConsumerSlotId(o.optString("consumerSlotId", null));
        item.setConsumerSlotType(o.optInt("consumerSlotType"));
        item.setWeight(o.optInt("weight"));
        item.setAdKey(o.optString("adKey", null));
        item.setBidCreativeQuantity(o.optInt("bidCreativeQuantity", 1));
        item.setInteractionAdvUrl(o.optString("interactionAdvUrl", null));
        item.setBidTrackingUrls(urls(o, "bidTrackingUrls"));
        item.setBidSucTrackingUrls(urls(o, "bidSucTrackingUrls"));
        item.setBidSelectedTrackingUrls(urls(o, "bidSelectedTrackingUrls"));
        item.setImpTrackingUrls(urls(o, "impTrackingUrls"));
        item.setClickTrackingUrls(urls(o, "clickTrackingUrls"));
        item.setErrorTrackingUrls(urls(o, "errorTrackingUrls"));
        item.setVpTrackingUrls(urls(o, "vpTrackingUrls"));
        return item;
    }

    private static List<String> urls(JSONObject o, String name) {
        List<String> urls = new ArrayList<>();
        JSONArray array = o.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
