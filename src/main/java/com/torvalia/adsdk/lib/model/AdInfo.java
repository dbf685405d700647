package com.torvalia.adsdk.lib.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What a network's ad shows, parsed from its SDK object. It goes out with the impression event
 * as {@link #toJSON()}.
 */
public class AdInfo {

    private final String requestId;
    private final String creativeId;
    private final String ptgSlotId;
    private final String stype;
    private final String codeId;
    private final String consumer;
    private final String actionText;
    private final String iconUrl;
    private final List<String> materialUrls;
    private final String title;
    private final String desc;
    private final String brand;
    private final String landingUrl;
    private final String deeplink;
    private final String appName;
    private final String downloadUrl;
    private final String packageName;
    private final String extraInfo;
    private final long score;

    public AdInfo(String requestId, String creativeId, String ptgSlotId, String stype, String codeId,
                  String consumer, String actionText, String iconUrl, List<String> materialUrls,
                  String title, String desc, String brand, String landingUrl, String deeplink,
                  String appName, String downloadUrl, String packageName, String extraInfo, long score) {
        this.requestId = requestId;
        this.creativeId = creativeId;
        this.ptgSlotId = ptgSlotId;
        this.stype = stype;
        this.codeId = codeId;
        this.consumer = consumer;
        this.actionText = actionText;
        this.iconUrl = iconUrl;
        this.materialUrls = materialUrls;
        this.title = title;
        this.desc = desc;
        this.brand = brand;
        this.landingUrl = landingUrl;
        this.deeplink = deeplink;
        this.appName = appName;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.extraInfo = extraInfo;
        this.score = score;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Every field under its name; null values are left out. */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("requestId", requestId);
            json.putOpt("creativeId", creativeId);
            json.putOpt("ptgSlotId", ptgSlotId);
            json.putOpt("stype", stype);
            json.putOpt("codeId", codeId);
            json.putOpt("consumer", consumer);
            json.putOpt("actionText", actionText);
            json.putOpt("iconUrl", iconUrl);
            if (materialUrls != null) {
                json.put("materialUrls", new JSONArray(materialUrls));
            }
            json.putOpt("title", title);
            json.putOpt("desc", desc);
            json.putOpt("brand", brand);
            json.putOpt("landingUrl", landingUrl);
            json.putOpt("deeplink", deeplink);
            json.putOpt("appName", appName);
            json.putOpt("downloadUrl", downloadUrl);
            json.putOpt("packageName", packageName);
            json.putOpt("extraInfo", extraInfo);
            json.put("score", score);
        } catch (JSONException ignored) {
            // Only non-finite numbers throw; there are none.
        }
        return json;
    }
}
