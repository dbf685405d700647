package com.torvalia.adsdk.lib.tracking;

import com.torvalia.adsdk.lib.utils.Logger;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports tracking events: one HTTP POST per URL, off the main thread, in order, with a JSON body
 * holding the action, the tracking data and the extra JSON (the ad's info) when given. Failures
 * are only logged.
 */
public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ptg-tracking");
        thread.setDaemon(true);
        return thread;
    });

    public static TrackingManager get() {
        return INSTANCE;
    }

    public void doActionTracking(List<String> urls, String action, TrackingData data) {
        doActionTracking(urls, action, data, null);
    }

    public void doActionTracking(List<String> urls, String action, TrackingData data, String extra) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final byte[] body = body(action, data, extra).getBytes(StandardCharsets.UTF_8);
        for (final String url : urls) {
            executor.execute(() -> post(url, action, body));
        }
    }

    private static void post(String url, String action, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() >= 400) {
                Logger.e("tracking " + action + " " + url + ": HTTP " + conn.getResponseCode());
            }
        } catch (Exception e) {
            Logger.e("tracking " + action + " " + url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String body(String action, TrackingData data, String extra) {
        try {
            JSONObject json = new JSONObject().put("action", action).put("ts", System.currentTimeMillis());
            if (data != null) {
                TrackingData.Data d = data.getData();
                json.put("requestId", data.getRequestId())
                        .put("mediaId", d.getMediaId())
                        .put("slotId", d.getSlotId() != null ? d.getSlotId() : data.getPtgSlotId())
                        .put("uid", d.getUid())
                        .put("consumerType", d.getConsumerType() != null ? d.getConsumerType() : data.getConsumerType())
                        .put("consumerSlotId", d.getConsumerSlotId() != null ? d.getConsumerSlotId() : data.getConsumerSlotId())
                        .put("adKey", data.getAdKey())
                        .put("randomTime", data.getRandomTime())
                        .put("randomToken", data.getRandomToken())
                        .put("errorCode", data.getErrorCode())
                        .put("error", data.getError() != null ? data.getError().getMessage() : null)
                        .put("videoDuration", d.getVideoDuration())
                        .put("videoProcess", d.getVideoProcess())
                        .put("isInCome", d.getIsInCome());
            }
            if (extra != null) {
                json.put("extra", new JSONObject(extra));
            }
            return json.toString();
        } catch (Exception e) {
            return "{\"action\":\"" + action + "\"}";
        }
    }
}
