// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk): the host's update and download service for plug-ins.
package com.vivo.adloadsdk.manager.base;

import android.content.Context;

import com.vivo.adloadsdk.manager.check.PluginDownloadCallback;
import com.vivo.adloadsdk.manager.check.PluginUpdateCallback;
import com.vivo.adloadsdk.manager.entity.PluginInfo;

import java.io.File;

public interface PluginManager {
    void updatePlugin(PluginInfo info);

    void queryUpdate(int reason, PluginUpdateCallback callback);

    File downloadPlugin(Context context, PluginInfo info, PluginDownloadCallback callback);
}
