/*
 * Reads two class names and the callback meta-data keys from the app manifest as soon as it is
 * constructed, then collects settings through chained setters. build() creates the named config
 * class by reflection and copies the stored settings into it. It then creates the named manager
 * class and initialises it with the context and that config. Either class name may be missing or
 * fail to load: with no config build() returns null, and with no manager it returns null without
 * calling init.
 */
package com.torvalia.lib.pl.protocol;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PluginBuilder implements PluginConfig {
	private String configName;
	private String pluginName;
	private long blockTime;
	private String strategyUrl;
	private int version;
	private boolean isDebug;
	/**
	 * Holds the matching meta-data keys themselves, not their values, in the order the bundle's
	 * key set yields them.
	 */
	private List<String> activityCbs = new ArrayList<>();
	private List<String> applicationCbs = new ArrayList<>();
	private Context context;

	public PluginBuilder(Context context) {
		this.context = context;
		// The meta-data is read in the constructor, so the class names are already set when
		// build() runs.
		readMetaData();
	}

	private void readMetaData() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metadata = info.metaData;
			// If the app has no meta-data bundle, the null dereference is caught below, both names
			// stay null, and build() then returns null.
			this.configName = metadata.getString("pl_plugin_config_name");
			this.pluginName = metadata.getString("pl_plugin_mg_name");
			// fetch callback
			Set<String> keys = metadata.keySet();
			if (keys != null) {
				for (String key : keys) {
					if (key == null)
						continue;
					// The two prefixes cannot both match one key, so each key lands in at most one
					// list.
					if (key.startsWith("pl_plugin_activity_callback_")) {
						this.activityCbs.add(key);
					}
					if (key.startsWith("pl_plugin_application_callback_")) {
						this.applicationCbs.add(key);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public PluginConfig blockInstall(long timeout) {
		this.blockTime = timeout;
		return this;
	}

	@Override
	public PluginConfig setStrategyUrl(String url) {
		this.strategyUrl = url;
		return this;
	}

	@Override
	public PluginConfig setVersion(int version) {
		this.version = version;
		return this;
	}

	@Override
	public PluginConfig setDebug(boolean isDebug) {
		this.isDebug = isDebug;
		return this;
	}

	public PluginManager build() {
		PluginConfig config = null;
		try {
			if (!TextUtils.isEmpty(configName)) {
				Class<?> cls = Class.forName(configName);
				if (cls != null) {
					// newInstance needs an accessible no-argument constructor; a failure or a
					// class that is not a PluginConfig is caught, and build() returns null.
					config = (PluginConfig) cls.newInstance();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			config = null;
		}
		if (config == null)
			return null;
		// Unset values reach the config as Java defaults: version 0, block time 0, a null URL and
		// debug false.
		config.setVersion(version).setStrategyUrl(strategyUrl).blockInstall(blockTime).setDebug(isDebug);

		PluginManager mg = null;
		try {
			if (!TextUtils.isEmpty(pluginName)) {
				Class<?> cls = Class.forName(pluginName);
				if (cls != null) {
					mg = (PluginManager) cls.newInstance();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mg != null) {
			mg.init(context, config);
		}
		return mg;
	}
}
