/*
 * Copies plugin files into a private directory and keeps one record per plugin name of what is
 * installed there, saved as a JSON array in shared preferences. The constructor indexes the
 * configured plugins by name; only those names pass needsUpdate and replacePlugin.
 * cleanUnusedFiles then deletes unrecorded files and loads the surviving records into memory.
 * installPlugin, replacePlugin and uninstallPlugin each run on a ten-thread pool and share one
 * lock per plugin name from getLock, while the records map is guarded by its own monitor. Each
 * write copies to a ".temp" file first, deletes the old installed file, renames the copy into
 * place and then saves the records.
 */
package com.torvalia.lib.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torvalia.lib.pl.protocol.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginInstallerImpl implements PluginInstaller {

    private static final int BUFFER_SIZE = 1024;

    /**
     * Suffix for a copy in progress; the finished copy is renamed to the source file's own name.
     */
    private static final String TEMP_SUFFIX = ".temp";
    private PluginManager pluginManager;
    private final Context context;
    private final long sdkVersion;
    private final StrategyConfig config;
    private final File pluginDir;
    private final SharedPreferences prefs;
    /**
     * Configured plugins by name, filled once in the constructor and only read afterwards.
     */
    private final Map<String, PluginInfo> pluginInfos = new HashMap<>();
    /**
     * One monitor per plugin name, created on first use and kept for the life of this object.
     */
    private final Map<String, Object> locks = new HashMap<>();
    /**
     * In-memory view of the saved records; saveRecords replaces its contents after each write to
     * preferences.
     */
    private final Map<String, PluginRecord> records = new HashMap<>();
    private final Executor executor = Executors.newFixedThreadPool(10);
    private final AtomicInteger activeTasks = new AtomicInteger();

    public PluginInstallerImpl(PluginManager pluginManager, final Context context, long sdkVersion, StrategyConfig config, File dir) {
        this.pluginManager = pluginManager;
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.config = config;
        this.pluginDir = dir;
        this.prefs = context.getSharedPreferences("pl_plugin_config", Context.MODE_PRIVATE);
        if (null != config && null != config.plugins) {
            for (PluginInfo info : config.plugins) {
                this.pluginInfos.put(info.name, info);
            }
        }
        // This is also where records is first filled, through saveRecords.
        cleanUnusedFiles();
    }

    private void cleanUnusedFiles() {
        final Map<String, PluginRecord> allRecords = loadRecords();
        // When pluginDir is not an existing directory this block is skipped and records starts
        // empty, since nothing else loads it.
        if (null != pluginDir && pluginDir.isDirectory() && pluginDir.exists()) {
            File[] files = pluginDir.listFiles();
            final List<PluginRecord> usedRecords = new ArrayList<>();
            for (File file : files) {
                boolean needClean = true;
                if(file.isFile()) {
                    String name = file.getName();
                    // Records are keyed by plugin name; each names its file by its install path.
                    for (PluginRecord record : allRecords.values()) {
                        // A file is kept if its name equals the last segment of some record's
                        // installPath; for example installPath "/x/plugins/a.apk" keeps "a.apk".
                        if (!TextUtils.isEmpty(record.installPath) && name.equals(new File(record.installPath).getName())) {
                            needClean = false;
                            usedRecords.add(record);
                        }
                    }
                }
                // Any other entry, including a leftover ".temp" copy, is passed to delete.
                if(needClean) {
                    file.delete();
                }
            }
            // Records whose file is gone are not carried over, so they are also dropped from
            // storage.
            Map<String, PluginRecord> newRecords = new HashMap<>();
            for (PluginRecord record : usedRecords) {
                newRecords.put(record.name, allRecords.get(record.name));
            }
            saveRecords(newRecords);
        }
    }

    /**
     * Locks are per name, so work on different plugins runs in parallel while work on the same
     * plugin runs one task at a time.
     */
    private Object getLock(PluginInfo pluginInfo) {
        Object lock = null;
        synchronized (locks) {
            lock = locks.get(pluginInfo.name);
            if (null == lock) {
                lock = new Object();
                locks.put(pluginInfo.name, lock);
            }
        }
        return lock;
    }

    private Map<String, PluginRecord> loadRecords() {
        HashMap<String, PluginRecord> plugins = new HashMap<>();
        try {
            String recordContent = prefs.getString("pl_plugin_records", "");
            // An empty or missing stored value yields an empty map.
            if (!TextUtils.isEmpty(recordContent)) {
                JSONArray recordArray = new JSONArray(recordContent);
                for (int index = 0; index < recordArray.length(); index++) {
                    // A malformed element stops the loop; records read before it are kept.
                    JSONObject json = recordArray.getJSONObject(index);
                    PluginRecord pluginRecord = new PluginRecord(json);
                    // Records without a name are skipped, since the name is the map key.
                    if (!TextUtils.isEmpty(pluginRecord.name)) {
                        plugins.put(pluginRecord.name, new PluginRecord(json));
                    }
                }
            }
        } catch (Throwable t) {

        }
        return plugins;
    }

    private void saveRecords(final Map<String, PluginRecord> plugins) {
        synchronized (records) {
            try {
                // Copied first because callers pass the records map itself; clearing records below
                // would otherwise empty the source before putAll.
                Map<String, PluginRecord> curRecords = new HashMap<>(plugins);
                Collection<PluginRecord> recordValues = curRecords.values();
                JSONArray contentArray = new JSONArray();
                for(PluginRecord record : recordValues) {
                    contentArray.put(record.toJson());
                }
                // commit writes synchronously, so the preferences hold the new set before the
                // in-memory map changes.
                prefs.edit().putString("pl_plugin_records", contentArray.toString()).commit();
                records.clear();
                records.putAll(curRecords);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 处理内部安装的插件，放到私有目录
     *
     * @param pluginInfo
     * @param pluginPath
     */
    @Override
    public void replacePlugin(final PluginInfo pluginInfo, final File pluginPath, final String source) {
        // Null arguments are ignored and no task is queued.
        if(null != pluginInfo && null != pluginPath) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    activeTasks.incrementAndGet();
                    try {
                        if (PlImp.DEBUG)
                            Log.i("pl_imp", "[Action] replace start (" + pluginInfo.name + ")");
                        PluginRecord curRecord = null;
                        synchronized (records) {
                            // The current record is read before the plugin lock is taken.
                            curRecord = records.get(pluginInfo.name);
                        }
                        Object lock = getLock(pluginInfo);
                        boolean install = false;
                        synchronized (lock) {
                            // Only plugins named in the configuration are copied.
                            if(!pluginInfos.containsKey(pluginInfo.name)) {
                                if (PlImp.DEBUG)
                                    Log.i("pl_imp", "[Action] replace skip (" + pluginInfo.name + "), because no required");
                            } else if (null != curRecord && curRecord.lastModifyTime > 0 && curRecord.lastModifyTime == pluginPath.lastModified()) {
                                if (PlImp.DEBUG)
                                    Log.i("pl_imp", "[Action] replace skip (" + pluginInfo.name + "), because modify time");
                            } else {
                                Log.i("pl_imp","[Action] replace info ("+ pluginInfo.name+"), record time("+(null == curRecord ? "null" : curRecord.lastModifyTime)+")" +
                                        " target time(" + pluginPath.lastModified()+")");
                                File curFile = null;
                                if (null != curRecord && !TextUtils.isEmpty(curRecord.installPath)) {
                                    curFile = new File(curRecord.installPath);
                                }
                                // The copy is written next to the final file, so the rename stays
                                // within pluginDir.
                                File targetTempFile = new File(pluginDir, pluginPath.getName() + TEMP_SUFFIX);
                                targetTempFile = copyFile(pluginPath.getAbsolutePath(), targetTempFile.getAbsolutePath(), BUFFER_SIZE);
                                // copyFile returns null on failure; exists() then throws, and the
                                // task ends in its catch block with the current file untouched.
                                if (!targetTempFile.exists()) {
                                    throw new RuntimeException("copy file fail");
                                }
                                // The old file is deleted only after the new copy exists in full.
                                if (null != curFile) {
                                    curFile.delete();
                                }
                                File newFile = new File(pluginDir, pluginPath.getName());
                                targetTempFile.renameTo(newFile);
                                // The version is Long.MAX_VALUE, so needsUpdate later refuses
                                // every download for this plugin while this file exists; the
                                // source file's modification time is kept for the skip check
                                // above.
                                curRecord = new PluginRecord(source, pluginInfo.name, Long.MAX_VALUE, newFile.getAbsolutePath(), pluginPath.getAbsolutePath(), pluginPath.lastModified());
                                install = true;
                            }
                        }
                        if (install) {
                            synchronized (records) {
                                records.put(curRecord.name, curRecord);
                            }
                            // Saves the whole map, including changes other tasks made in the
                            // meantime.
                            saveRecords(records);
                            if (PlImp.DEBUG)
                                Log.i("pl_imp", "[Action] replace success (" + pluginInfo.name + ")");
                        }
                    } catch (Throwable t) {
                        if (PlImp.DEBUG) {
                            t.printStackTrace();
                            Log.i("pl_imp", "[Action] replace error (" + pluginInfo.name + "), because " + t.getMessage());
                        }
                    } finally {
                        activeTasks.decrementAndGet();
                        if (PlImp.DEBUG)
                            Log.i("pl_imp", "[Action] replace end (" + pluginInfo.name + ")");
                    }
                }
            });
        }
    }

    @Override
    public void installPlugin(final PluginInfo pluginInfo, final File pluginPath, final String source) {
        if(null != pluginInfo && null != pluginPath) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    activeTasks.incrementAndGet();
                    if (PlImp.DEBUG)
                        Log.i("pl_imp", "[Action] install start (" + pluginInfo.name + ")");
                    try {
                        PluginRecord curRecord = null;
                        synchronized (records) {
                            curRecord = records.get(pluginInfo.name);
                        }
                        Object lock = getLock(pluginInfo);
                        boolean install = false;
                        synchronized (lock) {
                            // The downloader already asked needsUpdate; the same checks are
                            // applied again here, just before the file is copied.
                            if (needsUpdate(pluginInfo)) {
                                File curFile = null;
                                if (null != curRecord && !TextUtils.isEmpty(curRecord.installPath)) {
                                    curFile = new File(curRecord.installPath);
                                }
                                File targetTempFile = new File(pluginDir, pluginPath.getName() + TEMP_SUFFIX);
                                targetTempFile = copyFile(pluginPath.getAbsolutePath(), targetTempFile.getAbsolutePath(), BUFFER_SIZE);
                                if (!targetTempFile.exists()) {
                                    throw new RuntimeException("copy file fail");
                                }
                                if (null != curFile) {
                                    curFile.delete();
                                }
                                File newFile = new File(pluginDir, pluginPath.getName());
                                targetTempFile.renameTo(newFile);
                                // Unlike replacePlugin, the record keeps the offered version, so a
                                // later higher version can still replace this one.
                                curRecord = new PluginRecord(source, pluginInfo.name, pluginInfo.version, newFile.getAbsolutePath(), pluginPath.getAbsolutePath(), pluginPath.lastModified());
                                install = true;
                            } else {
                                if (PlImp.DEBUG)
                                    Log.i("pl_imp", "[Action] install skip (" + pluginInfo.name + ")");
                            }
                        }
                        if (install) {
                            synchronized (records) {
                                records.put(curRecord.name, curRecord);
                            }
                            saveRecords(records);
                            if (PlImp.DEBUG)
                                Log.i("pl_imp", "[Action] install success (" + pluginInfo.name + ")");
                        }
                    } catch (Throwable t) {
                        if (PlImp.DEBUG) {
                            t.printStackTrace();
                            Log.i("pl_imp", "[Action] install error (" + pluginInfo.name + "), because " + t.getMessage());
                        }
                    } finally {
                        activeTasks.decrementAndGet();
                        if (PlImp.DEBUG)
                            Log.i("pl_imp", "[Action] install end (" + pluginInfo.name + ")");
                    }
                }
            });
        }
    }

    @Override
    public void uninstallPlugin(final PluginInfo pluginInfo, File pluginFile) {
        // pluginFile is only checked for null; the file that gets deleted is the one named in the
        // record.
        if(null != pluginInfo && null != pluginFile) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    activeTasks.incrementAndGet();
                    try {
                        PluginRecord curRecord = null;
                        synchronized (records) {
                            // The record leaves the in-memory map before the file is touched, so
                            // needsUpdate stops seeing this plugin as installed at once.
                            curRecord = records.remove(pluginInfo.name);
                        }
                        Object lock = getLock(pluginInfo);
                        boolean uninstall = false;
                        synchronized (lock) {
                            if (null != curRecord) {
                                if (!TextUtils.isEmpty(curRecord.installPath)) {
                                    File installFile = new File(curRecord.installPath);
                                    if (installFile.exists()) {
                                        installFile.delete();
                                        uninstall = true;
                                    }
                                }
                            } else {
                                if (PlImp.DEBUG)
                                    Log.i("pl_imp", "[Action] uninstall skip (" + pluginInfo.name + ")");
                            }
                        }
                        // Saved whether or not a file was deleted, so the removal is stored even
                        // when the file was already gone.
                        saveRecords(records);
                        if (uninstall) {
                            synchronized (records) {
                                records.remove(curRecord.name);
                            }
                            saveRecords(records);
                            if (PlImp.DEBUG)
                                Log.i("pl_imp", "[Action] uninstall success (" + pluginInfo.name + ")");
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        activeTasks.decrementAndGet();
                    }
                }
            });
        }
    }

    /**
     * Returns the destination File once the whole source has been copied, or null if opening,
     * reading or writing throws.
     */
    private File copyFile(String src, String dst, int bufferSize) {
        InputStream in = null;
        OutputStream out = null;

        try {
            File f = new File(dst);
            in = new FileInputStream(src);
            out = new FileOutputStream(f);
            byte[] buf = new byte[bufferSize];
            int len;
            // Stops at end of stream, where read returns -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return f;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Throwable t) {

                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Throwable t) {

                }
            }
        }
        return null;
    }

    @Override
    public boolean needsUpdate(PluginInfo pluginInfo) {
        boolean build = false;
        // A null info or name cannot be matched against the configuration, so it is refused.
        if (null == pluginInfo || null == pluginInfo.name) {
            return false;
        }
        if(!pluginInfos.containsKey(pluginInfo.name)) {
            return false;
        }
        PluginInfo masterInfo = pluginInfos.get(pluginInfo.name);
        // A master version of 0 or less sets no floor; for example, with a master version of 5, an
        // offer of version 4 is refused and version 5 goes on to the checks below.
        if(null != masterInfo && masterInfo.version > 0 && pluginInfo.version < masterInfo.version) {
            // 如果更新插件版本，小于master指定的插件，则不更新
            return false;
        }

        PluginRecord curRecord = null;
        synchronized (records) {
            curRecord = records.get(pluginInfo.name);
        }

        if (null != curRecord) {
            // An installed record with an equal or higher version blocks the update only while its
            // file is present; if the file was deleted, the same version is accepted again.
            if (curRecord.version >= pluginInfo.version) {
                File file = new File(curRecord.installPath);
                if (file.isFile() && file.exists()) {
                    return false;
                }
            }
        }
        // The host's version, compared below against the plugin's host constraints.
        long hostVersion = pluginManager.getVersion();
        // A match in the explicit host list accepts the plugin at once, then a match in the SDK
        // list; a miss in either list does not refuse the plugin but falls through to the range
        // checks.
        if (null != pluginInfo.hostVersions && !pluginInfo.hostVersions.isEmpty()
                && pluginInfo.hostVersions.contains(hostVersion)) {
            build = true;
        } else if(null != pluginInfo.sdkVersions && !pluginInfo.sdkVersions.isEmpty()
                && pluginInfo.sdkVersions.contains(sdkVersion)) {
            build = true;
        } else {
            build = true;
            // Bounds of 0 or less, including the Long.MIN_VALUE default, count as open. For
            // example, hostMinVersion 10 with hostMaxVersion Long.MAX_VALUE gives the range 10 to
            // Long.MAX_VALUE, so host version 8 is refused and 12 passes.
            if (pluginInfo.hostMaxVersion > 0 || pluginInfo.hostMinVersion > 0) {
                long maxHostVersion = pluginInfo.hostMaxVersion > 0 ? pluginInfo.hostMaxVersion : Long.MAX_VALUE;
                long minHostVersion = pluginInfo.hostMinVersion > 0 ? pluginInfo.hostMinVersion : 0;
                if (hostVersion < minHostVersion || hostVersion > maxHostVersion) {
                    build = false;
                }
            }
            // The SDK range is checked only if the host range passed, with the same open-bound
            // rule.
            if (build && (pluginInfo.sdkMaxVersion > 0 || pluginInfo.sdkMinVersion > 0)) {
                long maxSdkVersion = pluginInfo.sdkMaxVersion > 0 ? pluginInfo.sdkMaxVersion : Long.MAX_VALUE;
                long minSdkVersion = pluginInfo.sdkMinVersion > 0 ? pluginInfo.sdkMinVersion : 0;
                if (sdkVersion < minSdkVersion || sdkVersion > maxSdkVersion) {
                    build = false;
                }
            }
        }
        return build;
    }

    @Override
    public Map<PluginRecord, File> getInstalledPlugins() {
        Map<String, PluginRecord> worksRecords = new HashMap<>();
        synchronized (records) {
            // Copied under the lock so that the loop below does not race with installs.
            worksRecords.putAll(records);
        }
        Map<PluginRecord, File> installedPlugins = new HashMap<>();
        for(PluginRecord record : worksRecords.values()) {
            // Records without an install path are left out; the returned files are not checked for
            // existence.
            if(!TextUtils.isEmpty(record.installPath)) {
                File file = new File(record.installPath);
                installedPlugins.put(record, file);
            }
        }
        return installedPlugins;
    }
}
