package com.torvalia.lib.plugin;

import com.torvalia.lib.pl.protocol.PluginConfig;

public class PlConfig implements PluginConfig {
    public long blockTime;
    public String strategyUrl;
    public int version;
    public boolean debug = false;

    @Override
    public PluginConfig blockInstall(long timeout) {
        blockTime = timeout;
        return this;
    }

    @Override
    public PluginConfig setStrategyUrl(String url) {
        strategyUrl = url;
        return this;
    }

    @Override
    public PluginConfig setVersion(int version) {
        this.version = version;
        return this;
    }

    @Override
    public PluginConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
