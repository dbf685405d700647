package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads several images through DownloadImageTask and hands them over together on the main thread,
 * keyed by URL in the order given; a URL that fails to load is left out.
 */
public class BatchDownloadImageTask {

    private final Context context;
    private Callback callback;

    public BatchDownloadImageTask(Context context) {
        this.context = context;
    }

    public BatchDownloadImageTask callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void execute(String... urls) {
        Map<String, Bitmap> loaded = new HashMap<>();
        int[] left = {urls.length};
        for (String url : urls) {
            new DownloadImageTask(context, (DownloadImageTask.LoadCallback) bitmap -> {
                if (bitmap != null) {
                    loaded.put(url, bitmap);
                }
                if (--left[0] == 0 && callback != null) {
                    Map<String, Bitmap> ordered = new LinkedHashMap<>();
                    for (String u : urls) {
                        if (loaded.containsKey(u)) {
                            ordered.put(u, loaded.get(u));
                        }
                    }
                    callback.onLoad(ordered);
                }
            }).start(url);
        }
    }

    public interface Callback {
        void onLoad(Map<String, Bitmap> bitmaps);
    }
}
