/*
 * Connects the plugin manager contract to a PluginInterface that is created on first use.
 * queryUpdate asks that interface for a network update and parses a non-empty reply into a
 * PluginInfo for the callback. downloadPlugin hands a download to the same cached interface,
 * relays progress to the caller and files a download report on completion or error. The volatile
 * downloading flag is set before a query starts and cleared on each failure, reply or exception,
 * so a second query cannot start while one is pending. downloadPlugin does nothing until a
 * queryUpdate has created the interface.
 */
package com.galbetec;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.adloadsdk.manager.base.PluginManager;
import com.vivo.adloadsdk.manager.check.PluginDownloadCallback;
import com.vivo.adloadsdk.manager.check.PluginUpdateCallback;
import com.vivo.adloadsdk.manager.entity.PluginInfo;
import com.vivo.mobilead.bridge.PluginDownloadListener;
import com.vivo.mobilead.bridge.PluginInterface;
import com.vivo.mobilead.util.VADLog;

import java.io.File;

public class PluginDownloader implements PluginManager {
    public Application application;
    public PluginInterface pluginInterface;
    /**
     * Update time from the last parsed successful reply; stays 0 until one arrives.
     */
    public volatile long updateTime;
    /**
     * True from the start of a query until its reply, failure or exception. A query arriving
     * meanwhile returns at once without calling its callback.
     */
    public volatile boolean downloading;

    public PluginDownloader(Application application) {
        this.application = application;
    }

    @Override
    public void updatePlugin(PluginInfo iPlugin) {

    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Synchronized together with the downloading check, so two threads cannot both see false and
     * start a query.
     */
    @Override
    public synchronized void queryUpdate(final int reason, final PluginUpdateCallback callback) {
        try {
            // A query already in flight takes precedence: this call returns silently and its
            // callback is never invoked.
            if (downloading) {
                return;
            } else {
                downloading = true;
            }
            // The interface is created lazily and kept. If creation fails or yields another type,
            // the flag is reset so a later query can retry.
            if (pluginInterface == null) {
                Object object = PluginLoader.createPluginInterface(application);
                if (object instanceof PluginInterface) {
                    pluginInterface = (PluginInterface) object;
                } else {
                    VADLog.e("Vivo_PluginDownload", "PluginInterface implementation is not an instance of PluginInterface");
                    downloading = false;
                    if (callback != null) {
                        callback.onFailure("PluginInterface not found", -1);
                    }
                    return;
                }

            }
            // The reply comes through this listener, so the flag is cleared inside the listener
            // rather than when this method returns.
            pluginInterface.queryNetWorkUpdate(reason, 1, new PluginInterface.OnPluginUpdateListener() {
                @Override
                public void onFailure(String msg, int errorCode) {
                    downloading = false;
                    VADLog.e("GalbeTecManager", "onFailure msg = " + msg + " code = " + errorCode);
                    if (callback != null) {
                        callback.onFailure(msg, errorCode);
                    }
                }

                @Override
                public void onSuccess(String msg) {
                    downloading = false;
                    VADLog.d("Vivo_PluginDownload", msg);
                    // An empty reply clears the flag but reports neither success nor failure to
                    // the callback.
                    if (!TextUtils.isEmpty(msg)) {
                        final PluginInfo iPlugin = new PluginInfo();
                        iPlugin.parse(msg);
                        // Stored before the callback runs, so getUpdateTime already returns the
                        // new value inside the callback.
                        updateTime = iPlugin.getUpdateTime();
                        if (callback != null) {
                            callback.onSuccess(iPlugin);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception, including one thrown by the query call, resets the flag and becomes a
            // failure with code -1. String.valueOf turns a null message into the text "null".
            downloading = false;
            VADLog.print("GalbeTecManager", e);
            if (callback != null) {
                callback.onFailure(String.valueOf(e.getMessage()), -1);
            }
        }
    }

    @Override
    public File downloadPlugin(Context context, final PluginInfo iplugin, final PluginDownloadCallback listener) {
        // Without an interface from an earlier queryUpdate, nothing is downloaded and null is
        // returned.
        if (pluginInterface != null) {
            return pluginInterface.downloadPlugin(context, iplugin.downloadUrl, iplugin.filePath, iplugin.fileMd5, new PluginDownloadListener() {
                // Evaluated when the listener is built, which is before the download call runs. It
                // therefore records whether a file already existed at the target path, and both
                // reports carry that value.
                private final boolean breakpoint = new File(iplugin.filePath).exists();

                @Override
                public void onDownloadStart(long totalSize, long startSize) {
                    if (listener != null) {
                        listener.onDownloadStart(totalSize, startSize);
                    }
                }

                @Override
                public void onProgressUpdate(int progress) {
                    if (listener != null) {
                        listener.onProgressUpdate(progress);
                    }
                }

                @Override
                public void onDownloadComplete(File outputFile) {
                    // Success is reported with status 1 and an empty reason. Numeric fields become
                    // strings by concatenation with "".
                    PluginReporter.getInstance().addDownloadReport("" + iplugin.version, iplugin.versionName, "" + iplugin.apiVersion, 1, "", iplugin.strategyId, breakpoint);
                    if (listener != null) {
                        listener.onDownloadComplete(iplugin);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (listener != null) {
                        listener.onError(errorCode, message);
                    }
                    // Here the caller is told first and the report, with status 0 and the message
                    // as reason, is filed afterwards. That is the reverse of the completion order.
                    PluginReporter.getInstance().addDownloadReport("" + iplugin.version, iplugin.versionName, "" + iplugin.apiVersion, 0, message, iplugin.strategyId, breakpoint);
                }

                @Override
                public void onPaused() {
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            });
        }
        return null;
    }
}
