package com.torvalia.lib.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvalia.lib.pl.protocol.LoadCallback;
import com.torvalia.lib.pl.protocol.Plugin;
import com.torvalia.lib.pl.protocol.PluginConfig;
import com.torvalia.lib.pl.protocol.PluginInitModule;
import com.torvalia.lib.pl.protocol.PluginManager;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PlImp implements com.torvalia.lib.pl.protocol.ClassLoader, PluginManager {

    public static final String TAG = "pl_imp";

    public static boolean DEBUG;

    private final List<InstallModule> installModules = new ArrayList<>();

    public PlImp() {
        installModules.add(new PluginDownloaderImpl());
        installModules.add(new PluginInitializer());
        this.config = new PlConfig();
    }

    private static final long apiVersion = 1L;

    private PlConfig config;
    private PluginInstaller pluginStore;
    private String libDir = null;
    private String dexDir;
    private final AtomicBoolean initialized = new AtomicBoolean();
    private final HashMap<String, Plugin> pluginsByPath = new HashMap<>();
    private final HashMap<String, Plugin> pluginsByName = new HashMap<>();
    private final AtomicInteger pendingInstalls = new AtomicInteger();
    private final Map<String, Class<?>> loadedClasses = new HashMap<>();
    private final Executor installExecutor = Executors.newSingleThreadExecutor();
    private final Executor loadExecutor = Executors.newFixedThreadPool(10);
    private static final AtomicBoolean syncPending = new AtomicBoolean(true);

    private String plKey = null;

    @Override
    public void init(final Context context, PluginConfig config) {
        if (initialized.get()) {
            return;
        }
        try {
            plKey = PluginKeyUtils.getPlKey(context);
            Log.i("pl_diehdu35kss034k", plKey);
            StrategyConfig localConfig = loadLocalConfig(context);
            if (config instanceof PlConfig) {
                this.config = (PlConfig) config;
                if (localConfig != null && this.config.blockTime == 0) {
                    this.config.blockTime = localConfig.blockTime;
                }
            }
            DEBUG = this.config.debug;
            File dir = new File(context.getFilesDir(), "plop");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.pluginStore = new PluginInstallerImpl(this, context, this.config.version, localConfig, dir);
            this.libDir = context.getDir("pluginlib", Context.MODE_PRIVATE).getAbsolutePath();
            this.dexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            syncConfig(context);
            notifyModules(context, localConfig == null ? null : localConfig.plugins);
            if (localConfig != null) {
                installPlugins(context, this.config.blockTime);
            }
            initialized.set(true);
        } catch (Throwable e) {
        }
    }

    private void saveConfig(Context context, StrategyConfig remoteConfig) {
        if (remoteConfig == null || remoteConfig.json == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences("pl_plugin_config", Context.MODE_PRIVATE);
            preferences.edit().putString("pl_plugin_config", remoteConfig.json).commit();
        } catch (Throwable e) {

        }
    }

    private StrategyConfig loadLocalConfig(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("pl_plugin_config", Context.MODE_PRIVATE);
            String json = preferences.getString("pl_plugin_config", null);
            StrategyConfig data = new StrategyConfig(json);
            return data.parsed ? data : null;
        } catch (Throwable e) {
            return new StrategyConfig();
        }
    }

    private void notifyModules(final Context context, final List<PluginInfo> plugins) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<InstallModule> modules = installModules;
                    if (modules.isEmpty()) {
                        return;
                    }
                    for (InstallModule module : modules) {
                        module.install(context, plugins, pluginStore);
                    }
                } catch (Throwable e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void installPlugins(final Context context, long maxBlockTime) {
        if (!pendingInstalls.compareAndSet(0, 1)) {
            return;
        }
        final AtomicBoolean installed = new AtomicBoolean(true);

        installExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<PluginRecord, File> installList = pluginStore.getInstalledPlugins();
                    for (Map.Entry<PluginRecord, File> entry : installList.entrySet()) {
                        final File plugin = entry.getValue();
                        final PluginRecord record = entry.getKey();
                        if (plugin == null || !plugin.exists()) {
                            continue;
                        }
                        pendingInstalls.incrementAndGet();
                        installExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Plugin installedPlugin = null;
                                try {
                                    if (PlImp.DEBUG) {
                                        Log.d(TAG, "[Install] install start (" + plugin.getAbsolutePath() + ")");
                                    }
                                    installedPlugin = installPlugin(context, plugin.getName(), plugin.getAbsolutePath());
                                    if (installedPlugin != null && PlImp.DEBUG) {
                                        Log.d(TAG, "[Install] installed (" + installedPlugin.packageName + "," + (installedPlugin.packageInfo == null ? "null" : installedPlugin.packageInfo.versionName) + "," + (record == null ? "null" : record.source) + ")");
                                    }
                                } catch (Throwable e) {
                                    if (PlImp.DEBUG) {
                                        e.printStackTrace();
                                        Log.d(TAG, "[Install] install error, because " + e.getMessage());
                                    }
                                } finally {
                                    if (pendingInstalls.get() > 0) {
                                        installed.set(false);
                                    }
                                    pendingInstalls.decrementAndGet();
                                    if (PlImp.DEBUG) {
                                        Log.d(TAG, "[Install] install end (" + plugin.getAbsolutePath() + ")");
                                    }
                                }
                                if (pendingInstalls.get() == 0) {
                                    try {
                                        initPlugins(context);
                                    } catch (Throwable e) {
                                        if (PlImp.DEBUG) {
                                            e.printStackTrace();
                                        }
                                    } finally {
                                        installed.set(true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } finally {
                    pendingInstalls.decrementAndGet();
                    if (PlImp.DEBUG) {
                        Log.d(TAG, "[Install] install launch (count:" + pendingInstalls.get() + ")");
                    }
                }
            }
        });

        // Block the caller while installs are pending, at most maxBlockTime ms
        if (maxBlockTime > 0) {
            final long startTime = System.currentTimeMillis();
            while (pendingInstalls.get() > 0 && installed.get() && System.currentTimeMillis() - startTime < maxBlockTime) {
                try {
                    if (PlImp.DEBUG) {
                        Log.i(TAG, "[Install] waiting install complete " + Thread.currentThread().getName());
                    }
                    Thread.sleep(50);
                } catch (Throwable e) {
                }
            }
        }
    }


    private void initPlugins(final Context context) {
        try {
            List<Plugin> currentPlugins = new ArrayList<>();
            synchronized (pluginsByPath) {
                currentPlugins.addAll(pluginsByPath.values());
            }
            for (Plugin plugin : currentPlugins) {
                if (plugin == null) {
                    continue;
                }

                try {
                    if (plugin.metadata == null) {
                        continue;
                    }
                    String initClz = (String) plugin.metadata.get("plugin_module_init");
                    if (TextUtils.isEmpty(initClz) || plugin.classLoader == null) {
                        continue;
                    }

                    Class<?> clazz = plugin.classLoader.loadClass(initClz);
                    if (clazz != null) {
                        Object initModule = clazz.newInstance();
                        if (initModule instanceof PluginInitModule) {
                            ((PluginInitModule) initModule).onInitPlugin(context, PlImp.this, plugin);
                        }
                    }
                } catch (Throwable e) {

                }
            }

        } catch (Throwable e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean hasInstallPlugins() {
        return initialized.get() && pendingInstalls.get() == 0;
    }

    @Override
    public Plugin findPlugin(String name) {
        synchronized (pluginsByName) {
            return pluginsByName.get(name);
        }
    }

    @Override
    public Class<?> findClass(String qualifiedName, long timeout) {
        Class<?> clazz = null;
        synchronized (loadedClasses) {
            clazz = loadedClasses.get(qualifiedName);
        }
        if (clazz == null) {
            findClassAsync(qualifiedName, timeout, new LoadCallback<Class<?>>() {
                @Override
                public void onLoad(Class<?> clazz) {
                }
            });
            synchronized (loadedClasses) {
                clazz = loadedClasses.get(qualifiedName);
            }
        }
        return clazz;
    }

    private boolean findClassAsync(final String qualifiedName, long timeout, final LoadCallback<Class<?>> callback) {
        final long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(qualifiedName) && callback != null) {
            callback.onLoad(null);
            if (DEBUG) {
                Log.i(TAG, "[Find] find (" + qualifiedName + ") cost time:" + (System.currentTimeMillis() - startTime));
            }
            return false;
        }
        Class<?> clazz = null;
        synchronized (loadedClasses) {
            clazz = loadedClasses.get(qualifiedName);
        }
        if (clazz != null) {
            if (callback != null) {
                callback.onLoad(clazz);
                if (DEBUG) {
                    Log.i(TAG, "[Find] find (" + qualifiedName + ") cost time:" + (System.currentTimeMillis() - startTime));
                }
                return true;
            }
        } else {
            final AtomicBoolean loaded = new AtomicBoolean(false);
            loadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Class<?> foundClass = null;
                    try {
                        List<Plugin> currentPlugins = new ArrayList<>();
                        synchronized (pluginsByPath) {
                            currentPlugins.addAll(pluginsByPath.values());
                        }

                        for (Plugin plugin : currentPlugins) {
                            if (plugin.classLoader != null) {
                                try {
                                    foundClass = plugin.classLoader.loadClass(qualifiedName);
                                    if (foundClass != null) {
                                        loadedClasses.put(qualifiedName, foundClass);
                                        break;
                                    }
                                } catch (Throwable e) {
                                    if (PlImp.DEBUG) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (callback != null) {
                                callback.onLoad(foundClass);
                            }
                            loaded.set(true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            long block = Math.max(timeout, 0);
            if(block == 0) {
                block=(config != null && config.blockTime > 0) ? config.blockTime : 0;
            }
            if (block > 0) {
                if (block > 50) {
                    final long st = System.currentTimeMillis();
                    while (System.currentTimeMillis() - st < block && System.currentTimeMillis() - st >= 0) {
                        try {
                            Thread.sleep(50);
                            synchronized (loadedClasses) {
                                if (loaded.get()) {
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            if (DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        Thread.sleep(block);
                    } catch (Throwable e2) {
                        if (DEBUG) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        if (DEBUG) {
            Log.i(TAG, "[Find] find (" + qualifiedName + ") cost time:" + (System.currentTimeMillis() - startTime));
        }

        return false;
    }

    @Override
    public boolean findClass(final String qualifiedName, final LoadCallback<Class<?>> callback) {
        return findClassAsync(qualifiedName, 0, callback);
    }

    private Plugin installPlugin(Context context, String name, String pluginPath) {
        init(context, config);
        synchronized (pluginsByPath) {
            if (pluginsByPath.containsKey(pluginPath)) {
                return pluginsByPath.get(pluginPath);
            }
        }
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_META_DATA);
        DexClassLoader dexClassLoader = null;
        Map<String, Object> metaData = new HashMap<>();
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
            Bundle md = packageInfo.applicationInfo.metaData;
            Set<String> keys = md.keySet();
            if (keys != null) {
                for (String key : keys) {
                    metaData.put(key, md.get(key));
                }
            }
        }

        dexClassLoader = new DexClassLoader(pluginPath, this.dexDir, this.libDir, context.getClassLoader());

        Resources resources = null;

        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, pluginPath);
            Resources superRes = context.getResources();
            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Throwable e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        Plugin plugin = new Plugin(metaData, dexClassLoader, resources, packageInfo);
        synchronized (pluginsByPath) {
            pluginsByPath.put(pluginPath, plugin);
        }
        synchronized (pluginsByName) {
            pluginsByName.put(name, plugin);
        }
        if (DEBUG) {
            Log.i(TAG, "[Install] installed plugin: " + name + "(" + pluginPath + ")\uff0cupdate time:" + new File(pluginPath).lastModified());
        }
        return plugin;
    }

    private void syncConfig(final Context context) {
        if (!syncPending.compareAndSet(true, false)) {
            return;
        }
        final AtomicBoolean synced = syncPending;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StrategyConfig remoteConfig = fetchRemoteConfig();
                    StrategyConfig localConfig = loadLocalConfig(context);
                    if (remoteConfig != null && remoteConfig.plKeys != null && !remoteConfig.plKeys.isEmpty() && !remoteConfig.plKeys.contains(plKey)) {
                        if (DEBUG) {
                            Log.d(TAG, "[Source] plKey no match :" + plKey);
                        }
                        return;
                    }
                    if (remoteConfig != null && (localConfig == null || (remoteConfig.version > 0 && remoteConfig.version > localConfig.version))) {
                        saveConfig(context, remoteConfig);
                        if (DEBUG) {
                            Log.d(TAG, "[Source] sync config completed (" + config.strategyUrl + ")");
                        }
                    } else if (DEBUG) {
                        Log.d(TAG, "[Source] sync config ignore (" + config.strategyUrl + " oldVer:" + (localConfig == null ? "null" : localConfig.version) + " newVer:" + (remoteConfig == null ? "null" : remoteConfig.version) + ")");
                    }
                } catch (Throwable e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } finally {
                    synced.set(true);
                }
            }
        });
        thread.start();
    }

    private StrategyConfig fetchRemoteConfig() {
        if (TextUtils.isEmpty(config.strategyUrl)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            URL requestUrl = new URL(config.strategyUrl);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            InputStream inputStream = httpUrlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            if (builder.length() > 0) {
                String json = builder.toString();
                StrategyConfig responseConfig = new StrategyConfig(json);
                if (responseConfig.parsed) {
                    return responseConfig;
                }
            }
        } catch (Throwable e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    @Override
    public com.torvalia.lib.pl.protocol.ClassLoader getClassLoader() {
        return this;
    }

    @Override
    public long getVersion() {
        return apiVersion;
    }
}
