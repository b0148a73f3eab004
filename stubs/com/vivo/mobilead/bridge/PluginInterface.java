// Stand-in for the vivo ad SDK (com.vivo.mobilead): the SDK side the plug-in loader talks to (update query, download, reports).
package com.vivo.mobilead.bridge;

import android.content.Context;

import java.io.File;
import java.util.Map;

public interface PluginInterface {
    void queryNetWorkUpdate(int reason, int type, OnPluginUpdateListener listener);

    File downloadPlugin(Context context, String url, String filePath, String md5, PluginDownloadListener listener);

    void reportPlugin(String event, Map params);

    void reportPlugin(Map params);

    interface OnPluginUpdateListener {
        void onFailure(String msg, int errorCode);

        void onSuccess(String msg);
    }
}
