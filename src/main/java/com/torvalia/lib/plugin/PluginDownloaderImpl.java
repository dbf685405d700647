/*
 * Downloads plugin packages that the installer reports as needing an update, and hands each
 * finished file back to that installer. downloadPlugins checks the plugin list and the network,
 * then calls downloadPlugin for each plugin. downloadPlugin queues at most one task per plugin
 * name on a pool of five threads, and each task runs downloadFile and reports through a
 * DownloadCallback. pendingTasks is shared between callers and worker threads: a name stays in it
 * from queuing until its task ends. Bytes go to a side file with DOWNLOADING_SUFFIX and get the
 * final name only after the whole stream has been read.
 */
package com.torvalia.lib.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginDownloaderImpl implements InstallModule {

    /**
     * Appended to the final path while writing, so a partial download never has the name the
     * installer copies from; for example "a.apk" is written as "a.apk.ptg_downloading".
     */
    private static final String DOWNLOADING_SUFFIX = ".ptg_downloading";

    private final AtomicInteger activeDownloads = new AtomicInteger(0);
    /**
     * Five worker threads; further tasks wait in the executor's queue until a thread is free.
     */
    private final Executor downloadExecutor = Executors.newFixedThreadPool(5);//下载队列-最多5个同时
    /**
     * Keyed by plugin name; an entry means a download for that name is queued or running, and
     * further requests for the same name are dropped without a callback.
     */
    private final Map<String/*name*/, Runnable/*动作任务*/> pendingTasks = new ConcurrentHashMap<>();

    /**
     * 下载
     *
     * @param plugins 插件
     */
    @Override
    public void downloadPlugins(final Context context, final List<PluginInfo> plugins, final PluginInstaller installer) {
        // Nothing happens for a null or empty list or when no network reports connected, and no
        // callback is made in those cases.
        if (null != plugins && !plugins.isEmpty() && isNetworkAvailable(context)) {
            File cacheDir = new File(context.getCacheDir(), "ptg_download_plugins");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            for (PluginInfo pluginInfo : plugins) {
                // Only plugins that the installer's needsUpdate accepts are fetched, and
                // installPlugin runs that check again before copying.
                if (installer.needsUpdate(pluginInfo)) {
                    downloadPlugin(pluginInfo, cacheDir, new DownloadCallback() {
                        @Override
                        public void onDownloadFinished(PluginInfo pluginInfo, File file, Throwable e) {
                            if (null == e) {
                                // download ok
                                installer.installPlugin(pluginInfo, file, "network");
                            } else {
                               // A failed download is only logged; nothing is retried here.
                               if(PlImp.DEBUG) Log.e("pl_imp","[Source] download fail : "+ e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 是否有网络
     *
     * @param context 上下文
     * @return true 有 false 否
     */
    private static boolean isNetworkAvailable(Context context) {
        // Starts true, so an exception before the network list is read, for example from
        // getSystemService, counts as available; a null network array also leaves it true.
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    // From here on, the result is true only if some network reports CONNECTED.
                    isAvailable = false;
                    for (NetworkInfo info : networkInfos) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            } else {
                isAvailable = false;
            }
        } catch (Throwable t) {
        }
        return isAvailable;
    }

    public static File downloadFile(String url, String fileDir) {
        File file = null;
        BufferedInputStream bin = null;
        OutputStream out = null;
        File downloadingFile = null;

        try {
            URL urlObj = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection)urlObj.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.connect();

            httpURLConnection.getContentLength();
            String path = httpURLConnection.getURL().getFile();
            // Takes the last path segment of the connection's URL as the file name; on Android
            // File.separatorChar is '/', so "/plugins/a.apk" gives "a.apk". getFile includes any
            // query string, which then becomes part of the name.
            String filename = path.substring(path.lastIndexOf(File.separatorChar) + 1);

            bin = new BufferedInputStream(httpURLConnection.getInputStream());

            String filePath = fileDir + File.separatorChar + filename;

            file = new File(filePath);
            // Removes an older copy first, so a failure later leaves no file at the final path and
            // the caller sees the download as failed.
            if (file.exists()) {
                file.delete();
            }

            downloadingFile = new File(filePath + DOWNLOADING_SUFFIX);
            if (!downloadingFile.getParentFile().exists()) {
                downloadingFile.getParentFile().mkdirs();
            }
            if (downloadingFile.exists()) {
                downloadingFile.delete();
            }

            out = new FileOutputStream(downloadingFile);
            byte[] tempByte = new byte[1024];
            int lenDowndload = 0;
            while ((lenDowndload = bin.read(tempByte)) != -1) {
                out.write(tempByte, 0, lenDowndload);
            }
            // The final path is cleared again before renaming; if renameTo does not succeed, the
            // side file is deleted below and the final path stays empty.
            if (file.exists()) {
                file.delete();
            }
            if (downloadingFile.exists()) {
                downloadingFile.renameTo(file);
            }
            if (downloadingFile.exists()) {
                downloadingFile.delete();
            }
        } catch (Throwable t) {
            // the caller checks whether the returned file exists
        } finally {
            // On success the side file has already been renamed away, so this only removes a
            // partial file left behind by an exception.
            try {
                if (null != downloadingFile && downloadingFile.exists()) {
                    downloadingFile.delete();
                }
            } catch (Throwable t) {

            }
            try {
                if (null != bin) {
                    bin.close();
                }
            } catch (Throwable t) {

            }
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Throwable t) {

            }
        }
        // Null if the failure came before the target path was built.
        return file;
    }

    private void downloadPlugin(final PluginInfo pluginInfo, final File dir, final DownloadCallback callback) {
        // Invalid info is reported at once through the callback, on the caller's thread, without
        // queuing a task.
        if (null == pluginInfo
                || TextUtils.isEmpty(pluginInfo.resourceUrl)
                || TextUtils.isEmpty(pluginInfo.name)) {
            callback.onDownloadFinished(pluginInfo, null, new RuntimeException("download info error"));
            return;
        }

        // Locking makes the lookup and the put one step, so two callers cannot queue the same name
        // at the same time.
        synchronized (pendingTasks) {
            Runnable oldTask = pendingTasks.get(pluginInfo.name);
            if (null == oldTask) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Counts tasks currently running on the pool.
                        activeDownloads.incrementAndGet();
                        try {
                            File destFile = downloadFile(pluginInfo.resourceUrl, dir.getAbsolutePath());
                            if (null != destFile && destFile.exists()) {
                                callback.onDownloadFinished(pluginInfo, destFile, null);
                                if(PlImp.DEBUG) Log.i("pl_imp","[Source] download success ("+ pluginInfo.resourceUrl+")");
                            } else {
                                // Thrown so that a missing file is reported through the same catch
                                // as any other error.
                                throw new RuntimeException("download error");
                            }
                        } catch (Throwable t) {
                            callback.onDownloadFinished(pluginInfo, null, t);
                        } finally {
                            // Removing the name lets a later downloadPlugins call queue this
                            // plugin again, whether or not this attempt worked.
                            pendingTasks.remove(pluginInfo.name);
                            activeDownloads.decrementAndGet();
                        }
                    }
                };
                pendingTasks.put(pluginInfo.name, task);
                downloadExecutor.execute(task);
            }
        }
    }

    /**
     * Receives either a downloaded file with a null error, or a null file with the error.
     */
    private interface DownloadCallback {
        void onDownloadFinished(PluginInfo pluginInfo, File file, Throwable t);
    }
}
