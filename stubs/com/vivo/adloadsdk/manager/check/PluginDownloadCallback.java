// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk): progress of a plug-in download.
package com.vivo.adloadsdk.manager.check;

import com.vivo.adloadsdk.manager.entity.PluginInfo;

public interface PluginDownloadCallback {
    void onDownloadStart(long totalSize, long startSize);

    void onProgressUpdate(int progress);

    void onDownloadComplete(PluginInfo info);

    void onError(int code, String msg);

    void onPaused();
}
