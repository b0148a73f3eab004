// Stand-in for the vivo ad SDK (com.vivo.mobilead): progress of one plug-in download.
package com.vivo.mobilead.bridge;

import java.io.File;

public interface PluginDownloadListener {
    void onDownloadStart(long totalSize, long startSize);

    void onProgressUpdate(int progress);

    void onDownloadComplete(File outputFile);

    void onError(int errorCode, String message);

    void onPaused();
}
