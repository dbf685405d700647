/*
 * Describes one plugin: its name, its version, the host and SDK versions it supports and the URL
 * to fetch it from. The JSON constructor reads these fields from a descriptor object and sets
 * parsed only after every field has been read. A missing min or max key becomes Long.MIN_VALUE or
 * Long.MAX_VALUE, which leaves that bound open. The package-private name constructor builds an
 * entry with the highest possible version and an open host range.
 */
package com.torvalia.lib.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginInfo {
    /**
     * Stays false when the JSON object is null or reading it throws.
     */
    boolean parsed = false;
    public String name;
    public long version;

    public long hostMinVersion = 0L;
    public long hostMaxVersion = 0L;
    /**
     * Empty until the JSON constructor fills it; an empty list means no explicit versions are
     * listed, so the range fields decide.
     */
    public List<Long> hostVersions = Collections.emptyList();

    public long sdkMinVersion = 0L;
    public long sdkMaxVersion = 0L;
    public List<Long> sdkVersions = Collections.emptyList();

    public String resourceUrl;

    public PluginInfo(JSONObject object) {
        if (null != object) {
            try {
                this.name = object.optString("name");
                this.version = object.optLong("version");

                this.hostMinVersion = object.optLong("targetMasterMinVersion", Long.MIN_VALUE);
                this.hostMaxVersion = object.optLong("targetMasterMaxVersion", Long.MAX_VALUE);
                this.hostVersions = new ArrayList<>();
                {
                    JSONArray targetMasterVersions = object.optJSONArray("targetMasterVersions");
                    if (null != targetMasterVersions) {
                        for (int index = 0; index < targetMasterVersions.length(); index++) {
                            // Entries that are not numbers read as -1 and, like any negative
                            // value, are left out.
                            long hostVersion = targetMasterVersions.optLong(index, -1);
                            if(hostVersion >= 0) {
                                hostVersions.add(hostVersion);
                            }
                        }
                    }
                }

                this.sdkMinVersion = object.optLong("targetSdkMinVersion", Long.MIN_VALUE);
                this.sdkMaxVersion = object.optLong("targetSdkMaxVersion", Long.MAX_VALUE);
                this.sdkVersions = new ArrayList<>();
                {
                    JSONArray targetSdkVersions = object.optJSONArray("targetSdkVersions");
                    if (null != targetSdkVersions) {
                        for (int index = 0; index < targetSdkVersions.length(); index++) {
                            long sdkVersion = targetSdkVersions.optLong(index, -1);
                            if(sdkVersion >= 0) {
                                sdkVersions.add(sdkVersion);
                            }
                        }
                    }
                }

                this.resourceUrl = object.optString("resourceUrl");

                this.parsed = true;
            } catch (Throwable t) {

            }
        }
    }

    PluginInfo(String name) {
        this.name = name;
        this.parsed = true;
        // Long.MAX_VALUE makes every version comparison treat this entry as the newest.
        this.version = Long.MAX_VALUE;
        this.hostMinVersion = Long.MIN_VALUE;
        this.hostMaxVersion = Long.MAX_VALUE;
        this.resourceUrl = "";
    }
}
