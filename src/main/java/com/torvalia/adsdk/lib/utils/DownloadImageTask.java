/*
 * Downloads an image from a URL on a shared pool of five threads and caches it on disk through
 * LruDiskUtils, keyed by the UTF-8 URL-encoded URL, then hands the decoded Bitmap to a Target on
 * the main thread. doInBackground checks the disk cache first. On a miss it downloads into a
 * transaction's temporary file, commits it and reads the bitmap back from the cache, recording
 * byte counts and the source in fields that onPostExecute reads later. Callback targets get
 * onError posted to the main handler on failure, and the volatile mCompleted flag stops them from
 * also getting onLoad. ImageView targets are held through a weak reference.
 */
package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torvalia.adsdk.lib.core.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Single thread behind the asynchronous branch of cacheBitmap, so cache writes queued there
     * run one at a time in submission order.
     */
    private static final ExecutorService BITMAP_CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * A null context makes hasCache and tryFindCache report a miss without touching the cache.
     */
    private Context mContext;
    private Target mTarget;

    /**
     * Bytes written by download on a network fetch; zero when served from cache or after an error.
     */
    private long mRequestSize;
    /**
     * Length of the cached file when served from cache; zero for a network fetch or after an
     * error.
     */
    private long mCacheSize;
    /**
     * Main-looper handler used to deliver onError from the worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, doInBackground only tests that the cache file exists instead of decoding it, so a
     * cache hit ends with a null bitmap; a miss still downloads and decodes.
     */
    public DownloadImageTask setOnlyDownload(boolean onlyDownload) {
        this.onlyDownload = onlyDownload;
        return this;
    }

    private boolean onlyDownload = false;

    /**
     * ImageViewTarget sets the bitmap only if the view is still reachable and the bitmap is
     * non-null.
     */
    public DownloadImageTask(Context context, ImageView img) {
        this.mTarget = new ImageViewTarget(img);
        this.mContext = ContextUtils.getApplication(context);
    }

    public DownloadImageTask(Context context, Callback callback) {
        this.mTarget = callback;
        this.mContext = ContextUtils.getApplication(context);
    }

    /**
     * DownloadDetailCallback is a Callback, so it gets onError and the completion guard as well as
     * the DownloadDetail.
     */
    public DownloadImageTask(Context context, DownloadDetailCallback callback) {
        this.mTarget = callback;
        this.mContext = ContextUtils.getApplication(context);
    }

    /**
     * LoadCallback is not a Callback, so failures reach it only as onLoad with whatever bitmap
     * doInBackground returned.
     */
    public DownloadImageTask(Context context, LoadCallback callback) {
        this.mTarget = callback;
        this.mContext = ContextUtils.getApplication(context);
    }

    /**
     * Shared by every task started through start, so at most five downloads run at once across all
     * instances.
     */
    private static final Executor mFixExecutor = Executors.newFixedThreadPool(5);

    /**
     * Only args[0] is used as the URL, and AsyncTask allows a task to execute only once.
     */
    public void start(String... args) {
        executeOnExecutor(mFixExecutor, args);
    }

    /**
     * Existence test against the disk cache without decoding; any encoding or cache exception
     * counts as a miss.
     */
    private boolean hasCache(String url) {
        if (mContext == null || url == null) {
            return false;
        }
        try {
            String key = URLEncoder.encode(url, "UTF-8");
            File file = LruDiskUtils.get(mContext).file(key);
            return (file != null && file.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes the cached entry for the URL; returns null on a miss, on a null context or URL, or
     * on any exception.
     */
    private Bitmap tryFindCache(String url) {
        if (mContext == null || url == null) {
            return null;
        }
        try {
            String key = URLEncoder.encode(url, "UTF-8");
            return LruDiskUtils.get(mContext).getAsBitmap(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With callbackInMainThread true it writes synchronously, recycles the bitmap and returns the
     * file length; otherwise it queues the write and returns -1 at once, so -1 means either
     * failure or a size not yet known.
     */
    private static long cacheBitmap(final Context context, final String url, final Bitmap image, boolean callbackInMainThread) {
        if (url == null || image == null || context == null) {
            return -1;
        }
        if (callbackInMainThread) {
            long size = cacheBitmap(context, url, image);
            if (callbackInMainThread && image != null && !image.isRecycled()) {
                image.recycle();
            }
            return size;
        } else {
            BITMAP_CACHE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    cacheBitmap(context, url, image);
                }
            });
        }
        return -1;
    }

    /**
     * Returns the cached file's length after the put, or -1 for null inputs, a file absent after
     * the write, or an exception from the cache.
     */
    private static long cacheBitmap(Context context, String url, Bitmap image) {
        if (url == null || image == null || context == null) {
            return -1;
        }
        try {
            String key = URLEncoder.encode(url, "UTF-8");
            LruDiskUtils.get(context).put(key, image);
            File file = LruDiskUtils.get(context).file(key);
            if (file != null && file.exists()) {
                return file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return -1;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        String url = args[0];
        LruDiskUtils.Transaction transaction = null;
        Bitmap bitmap = null;
        boolean downloadImage = false;
        try {
            // An empty URL becomes an exception so it takes the same error path as a failed
            // download.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("download image url empty");
            }

            if (onlyDownload) {
                downloadImage = !hasCache(url);
            } else {
                bitmap = tryFindCache(url);
                downloadImage = (bitmap == null);
            }

            String key = URLEncoder.encode(url, "UTF-8");
            if (downloadImage) {
                // commit is reached only after download returns, so any exception thrown during
                // the download reaches transaction.fail in the catch block instead.
                transaction = LruDiskUtils.get(mContext).transaction(key);
                File tmp = transaction.start();
                mRequestSize = download(url, tmp);
                transaction.commit();
                // Reading back through the cache decodes the committed file; a null here means the
                // bytes did not decode and is treated as a failure.
                bitmap = tryFindCache(url);
                mCacheSize = 0;
                mDownloadFrom = DownloadDetail.FROM_NETWORK;
                if (bitmap == null) {
                    throw new NullPointerException("download image download fail");
                }
            } else {
                // For example, a 20480-byte cached file gives cacheSize 20480 and requestSize 0.
                File file = LruDiskUtils.get(mContext).file(key);
                mCacheSize = file == null ? 0 : file.length();
                mRequestSize = 0;
                mDownloadFrom = DownloadDetail.FROM_CACHE;
            }
        } catch (final Exception e) {
            Logger.e("Error", new Object[]{e.getMessage()});
            e.printStackTrace();
            // The transaction is null when the failure came before the download started, such as
            // with an empty URL.
            if (transaction != null) {
                transaction.fail();
            }
            // mCompleted is set on the worker thread before onError is posted, and onPostExecute
            // runs after this method returns, so Callback targets never get onLoad after an error.
            if (mTarget instanceof Callback) {
                mCompleted = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((Callback) mTarget).onError(e);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            mRequestSize = 0;
            mCacheSize = 0;
        }
        return bitmap;
    }

    /**
     * Streams the response body into dest in 1024-byte chunks and returns the total written; a
     * 3000-byte body takes reads of 1024, 1024 and 952. Exceptions propagate after both streams
     * are closed.
     */
    public static long download(String url, File dest) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.addRequestProperty("Host", u.getAuthority());
            conn.addRequestProperty("User-Agent", SdkConfig.ua);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            long size = 0;
            int length;
            os = new FileOutputStream(dest.getPath());
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                size += length;
            }
            return size;
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Volatile because it is written on the worker thread and read on the main thread.
     */
    private volatile boolean mCompleted = false;
    /**
     * Stays FROM_UNKNOWN when the failure comes before either branch assigns it.
     */
    private int mDownloadFrom = DownloadDetail.FROM_UNKNOWN;

    /**
     * For Callback targets, onLoad runs at most once and never after an error;
     * DownloadDetailCallback targets get the detail first and then onLoad(Bitmap), which that
     * class leaves empty.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mTarget instanceof Callback) {
            if (!mCompleted) {
                mCompleted = true;
                if (mTarget instanceof DownloadDetailCallback) {
                    ((DownloadDetailCallback) mTarget).onLoad(new DownloadDetail(bitmap, mRequestSize, mCacheSize, mDownloadFrom));
                }
                mTarget.onLoad(bitmap);
            }
        } else {
            mTarget.onLoad(bitmap);
        }
    }

    private static class ImageViewTarget implements Target {

        private WeakReference<ImageView> mImg;

        public ImageViewTarget(ImageView img) {
            this.mImg = new WeakReference<ImageView>(img);
        }

        @Override
        public void onLoad(Bitmap bitmap) {
            ImageView img = mImg.get();
            if (img != null && bitmap != null) {
                img.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Non-static inner class, so an instance needs an enclosing DownloadImageTask; from is 1 for
     * network, 2 for cache and 0 for unknown.
     */
    public class DownloadDetail {
        private static final int FROM_UNKNOWN = 0;
        public static final int FROM_CACHE = 2;
        public static final int FROM_NETWORK = 1;
        public final Bitmap bitmap;
        public final long requestSize;
        public final long cacheSize;
        public final int from;

        public DownloadDetail(Bitmap bitmap, long requestSize, long cacheSize, int from) {
            this.bitmap = bitmap;
            this.requestSize = requestSize;
            this.cacheSize = cacheSize;
            this.from = from;
        }

        @Override
        public String toString() {
            return "DownloadDetail{" +
                    "requestSize=" + requestSize +
                    ", cacheSize=" + cacheSize +
                    ", from=" + from +
                    '}';
        }
    }

    /**
     * The empty onLoad(Bitmap) leaves subclasses to implement only the DownloadDetail overload.
     */
    public abstract static class DownloadDetailCallback implements Callback {

        @Override
        public void onLoad(Bitmap bitmap) {
        }

        public abstract void onLoad(DownloadDetail detail);
    }

    public interface LoadCallback extends Target {

    }

    public interface Callback extends Target {

        void onError(Exception e);

    }

    public interface Target {

        void onLoad(Bitmap bitmap);

    }

}
