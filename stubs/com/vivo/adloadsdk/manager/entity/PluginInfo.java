// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk): one plug-in version as the update query describes it (JSON).
package com.vivo.adloadsdk.manager.entity;

import org.json.JSONObject;

public class PluginInfo extends f {
    public String downloadUrl;
    public String filePath;
    public String fileMd5;
    public int version;
    public String versionName;
    public int apiVersion;
    public String strategyId;
    public long updateTime;

    public void parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            a = o.optString("id", null);
            downloadUrl = o.optString("downloadUrl", null);
            filePath = o.optString("filePath", null);
            fileMd5 = o.optString("fileMd5", null);
            version = o.optInt("version");
            versionName = o.optString("versionName", null);
            apiVersion = o.optInt("apiVersion");
            strategyId = o.optString("strategyId", null);
            updateTime = o.optLong("updateTime");
        } catch (Exception e) {
            // Unreadable answers leave the entry empty.
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
