/*
 * Holds the saved state of one installed plugin: where it came from, its name and version, where
 * its copy lives, the source path and that source file's modification time. toJson and the JSON
 * constructor use the same six keys, so a record saved by the installer is read back with the same
 * values. A missing key reads as an empty string or 0.
 */
package com.torvalia.lib.plugin;

import org.json.JSONObject;

public class PluginRecord {

    public PluginRecord(String source, String name, long version, String installPath, String sourcePath, long lastModifyTime) {
        this.source = source;
        this.name = name;
        this.version = version;
        this.installPath = installPath;
        this.sourcePath = sourcePath;
        this.lastModifyTime = lastModifyTime;
    }

    public PluginRecord(JSONObject json) {
        try {
            this.name = json.optString("name");
            this.version = json.optLong("version");
            this.installPath = json.optString("installPath");
            this.sourcePath = json.optString("sourcePath");
            this.lastModifyTime = json.optLong("lastModifyTime");
            this.source = json.optString("source");
        } catch (Throwable t) {
            if (PlImp.DEBUG) {
                t.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("version", version);
            json.put("installPath", installPath);
            json.put("sourcePath", sourcePath);
            json.put("lastModifyTime", lastModifyTime);
            json.put("source", source);
        } catch (Throwable t) {
            if (PlImp.DEBUG) {
                t.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Label passed by the caller, such as "network" for downloaded plugins.
     */
    public String source;
    public String name;
    public long version;
    public String installPath;
    public String sourcePath;
    /**
     * Modification time of sourcePath at install; replacePlugin skips the copy when this is
     * positive and equal to the source file's current time.
     */
    public long lastModifyTime;
}
