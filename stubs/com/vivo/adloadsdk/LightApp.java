// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk.LightApp): keeps the ready plug-in (the last one downloaded through
// checkRemoteUpdate). Plug-in mode holds while its file is on disk (and, with the safety check on, matches its MD5); plug-in
// classes are then loaded by name from this class path, since the stand-in plug-in is built in.
package com.vivo.adloadsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.datareporter.b;
import com.vivo.adloadsdk.manager.base.PluginManager;
import com.vivo.adloadsdk.manager.check.PluginDownloadCallback;
import com.vivo.adloadsdk.manager.check.PluginUpdateCallback;
import com.vivo.adloadsdk.manager.entity.PluginInfo;
import com.vivo.mobilead.adinterface.PluginInterfaceImpl;

import java.io.File;

public class LightApp {
    private static final String TAG = "LightApp";
    private static final LightApp INSTANCE = new LightApp();

    public volatile boolean safetyCheck;
    public volatile Application application;
    public volatile b reporter;
    public volatile PluginInfo readyPlugin;

    public static LightApp getInstance() {
        return INSTANCE;
    }

    public void setOpenSafetyCheck(boolean open) {
        safetyCheck = open;
    }

    public void init(Application application, b reporter) {
        this.application = application;
        this.reporter = reporter;
    }

    public PluginInfo getReadyPlugin() {
        return readyPlugin;
    }

    public PluginApplication getApplication(String pluginId) {
        PluginInfo plugin = readyPlugin;
        if (plugin == null || application == null || !TextUtils.equals(pluginId, plugin.a)) {
            return null;
        }
        return new PluginApplication(application, pluginId);
    }

    public boolean isPluginMode() {
        PluginInfo plugin = readyPlugin;
        if (plugin == null || plugin.filePath == null || !new File(plugin.filePath).isFile()) {
            return false;
        }
        return !safetyCheck || TextUtils.isEmpty(plugin.fileMd5)
                || plugin.fileMd5.equalsIgnoreCase(PluginInterfaceImpl.md5Of(new File(plugin.filePath)));
    }

    public Class loadPluginClass(Context context, String className) {
        if (!isPluginMode()) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Queries the manager for a newer plug-in, downloads it and makes it the ready one. */
    public void checkRemoteUpdate(final PluginManager manager) {
        manager.queryUpdate(0, new PluginUpdateCallback() {
            @Override
            public void onFailure(String msg, int code) {
                Log.w(TAG, "update query failed: " + code + " " + msg);
            }

            @Override
            public void onSuccess(PluginInfo info) {
                PluginInfo current = readyPlugin;
                if (info.downloadUrl == null || (current != null && current.version >= info.version && isPluginMode())) {
                    return;
                }
                manager.downloadPlugin(application, info, new PluginDownloadCallback() {
                    @Override
                    public void onDownloadStart(long totalSize, long startSize) {
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                    }

                    @Override
                    public void onDownloadComplete(PluginInfo downloaded) {
                        manager.updatePlugin(downloaded);
                        readyPlugin = downloaded;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.w(TAG, "download failed: " + code + " " + msg);
                    }

                    @Override
                    public void onPaused() {
                    }
                });
            }
        });
    }
}
