package com.torvalia.adsdk.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of files under the app's cache folder, keyed by a file-name-safe key. Past MAX_BYTES
 * the least recently used files (by modification time, which a read refreshes) are deleted.
 */
public final class LruDiskUtils {

    private static final long MAX_BYTES = 32L * 1024 * 1024;
    private static LruDiskUtils instance;
    private final File dir;

    private LruDiskUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized LruDiskUtils get(Context context) {
        if (instance == null) {
            instance = new LruDiskUtils(new File(context.getCacheDir(), "ptg_image_cache"));
        }
        instance.dir.mkdirs();
        return instance;
    }

    public File file(String key) {
        return new File(dir, key);
    }

    /** The cached bitmap, or null when there is none or it does not decode. */
    public Bitmap getAsBitmap(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void put(String key, Bitmap bitmap) throws IOException {
        Transaction transaction = transaction(key);
        try (OutputStream os = new FileOutputStream(transaction.start())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            transaction.fail();
            throw e;
        }
        transaction.commit();
    }

    public Transaction transaction(String key) {
        return new Transaction(key);
    }

    private synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > MAX_BYTES; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** Writes go to a temporary file that commit moves into place; fail drops it. */
    public class Transaction {
        private final String key;
        private final File tmp;

        Transaction(String key) {
            this.key = key;
            this.tmp = new File(dir, key + ".tmp");
        }

        public File start() {
            return tmp;
        }

        public void commit() {
            tmp.renameTo(file(key));
            trim();
        }

        public void fail() {
            tmp.delete();
        }
    }
}
