package com.torvalia.adsdk.lib;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tracking endpoint on 127.0.0.1 for tests: records every request's path and JSON body
 * (TrackingManager posts {"action", "requestId", "slotId", "consumerType", ...}).
 * {@link #policy} makes a dispatch policy whose tracking URLs all point here, path = the action.
 */
public class TrackingServer implements AutoCloseable {

    private final HttpServer server;
    private final List<JSONObject> requests = new ArrayList<>();

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                json.put("path", exchange.getRequestURI().getPath());
                synchronized (requests) {
                    requests.add(json);
                    requests.notifyAll();
                }
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * A policy (DispatchManager's format) of one slot with one candidate, every tracking list
     * holding url("/" + action).
     */
    public String policy(String slotId, String consumerType, String consumerSlotId, int consumerSlotType) throws Exception {
        JSONObject item = new JSONObject().put("consumerType", consumerType).put("consumerSlotId", consumerSlotId)
                .put("consumerSlotType", consumerSlotType).put("weight", 1).put("adKey", "key-" + slotId);
        String[][] lists = {{"bidTrackingUrls", "inAppBid"}, {"bidSucTrackingUrls", "inAppBidSuc"},
                {"bidSelectedTrackingUrls", "bidSel"}, {"impTrackingUrls", "inAppImp"}, {"clickTrackingUrls", "inAppClick"},
                {"errorTrackingUrls", "inAppErr"}, {"vpTrackingUrls", "inAppVp"}};
        for (String[] list : lists) {
            item.put(list[0], new org.json.JSONArray().put(url("/" + list[1])));
        }
        return new JSONObject().put(slotId, new JSONObject().put("candidates", new org.json.JSONArray().put(item))).toString();
    }

    /** Waits (up to 5 s) until at least count requests have come, and answers all so far. */
    public List<JSONObject> await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (requests) {
            while (requests.size() < count && System.currentTimeMillis() < end) {
                requests.wait(100);
            }
            return new ArrayList<>(requests);
        }
    }

    /** The actions of the requests so far, after waiting for count of them. */
    public List<String> actions(int count) throws InterruptedException {
        return actionsOf(await(count));
    }

    /** Whether requests of all these actions have come, waiting up to 5 s for them. */
    public boolean received(String... actions) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (requests) {
            while (!actionsOf(requests).containsAll(Arrays.asList(actions)) && System.currentTimeMillis() < end) {
                requests.wait(100);
            }
            return actionsOf(requests).containsAll(Arrays.asList(actions));
        }
    }

    /** The actions of the requests that have come so far, without waiting. */
    public List<String> actionsSoFar() {
        synchronized (requests) {
            return actionsOf(requests);
        }
    }

    private static List<String> actionsOf(List<JSONObject> requests) {
        List<String> actions = new ArrayList<>();
        for (JSONObject request : requests) {
            actions.add(request.optString("action"));
        }
        return actions;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
