/*
 * Callbacks for an ad task's download, install or view completing.
 */
package com.velvidex.b.base.ad.render

/**
 * 广告任务完成：下载、安装、浏览
 */
interface AdTaskStatusListener {
    fun onDownloadCompleted()

    fun onInstallCompleted()

    fun onViewCompleted()
}
