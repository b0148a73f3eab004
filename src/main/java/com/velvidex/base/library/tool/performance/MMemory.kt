/*
 * Reports size and memory figures for the app: PSS of its main process, APK size, on-disk data
 * plus cache, and Java heap in use. Results are whole megabytes by integer division, so values
 * under 1 MB read as 0. The ActivityManager is fetched lazily from BaseApp.instance and then
 * reused. Folder sizes come from a recursive walk that sums file lengths.
 */
package com.velvidex.base.library.tool.performance

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import com.velvidex.base.business.base.BaseApp
import java.io.File

object MMemory {

    //一个M的size
    private const val M_SIZE = 1024 * 1024

    private var activityManager: ActivityManager? = null

    /**
     * Looked up on first use and cached in activityManager for later calls.
     */
    private fun getActivityManager(): ActivityManager? {
        if (activityManager == null) {
            activityManager =
                BaseApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }
        return activityManager
    }

    /**
     * 取得文件夹大小
     */
    private fun getFolderSize(file: File): Long {
        // A directory whose listing is null adds 0; an exception ends this level's loop and
        // returns the sum so far.
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            if (fileList != null) {
                for (i in fileList.indices) {
                    if (fileList[i].isDirectory) {
                        size += getFolderSize(fileList[i])
                    } else {
                        size += fileList[i].length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 应用总内存-Native+Dalvik+Graphics+Stack+Other+System
     */
    fun getAppTotalPssMemory(): Long {
        var sum: Long = 0
        // Without an ActivityManager the result is 0, but a null process list returns -1 directly,
        // skipping the division.
        val runningAppProcInfo = getActivityManager() ?: return sum
        val runningList = runningAppProcInfo.runningAppProcesses ?: return -1
        for (opt in runningList) {
            // Only the process named exactly after the package matches, so secondary processes are
            // not counted.
            if (opt.processName == BaseApp.instance.packageName) {
                val memInfos =
                    runningAppProcInfo.getProcessMemoryInfo(intArrayOf(opt.pid))
                if (memInfos.isNotEmpty()) {
                    sum = memInfos[0].totalPss.toLong()
                }
                break
            }
        }
        // totalPss is in kilobytes, so 204800 becomes 200; if no process matched, the result is 0.
        return sum / 1024
    }

    /**
     * 获取应用安装包资源文件大小
     */
    fun getInstallPackageSize(): Long {
        val packageManager = BaseApp.instance.packageManager
        //得到应用安装包路径
        val apkSize = try {
            val applicationInfo =
                packageManager.getPackageInfo(BaseApp.instance.packageName, 0).applicationInfo
            if (applicationInfo != null) File(applicationInfo.publicSourceDir).length() else 0L
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }
        // An APK of 15 728 640 bytes gives 15; a missing package gives 0.
        return (apkSize / M_SIZE)
    }

    /**
     * 获取应用请求资源占用内存大小
     */
    fun getDataAndCacheSize(): Long {
        //应用数据大小
        val dateFilesSize =
            getFolderSize(File(BaseApp.instance.applicationInfo.dataDir))
        val cacheDir = BaseApp.instance.cacheDir
        // A cacheDir inside dataDir was already counted in dateFilesSize, so it counts as 0 here;
        // the trailing separator keeps a sibling folder whose name merely starts the same from
        // matching.
        val cacheDirSize =
            if (cacheDir!!.canonicalPath.startsWith(
                    File(BaseApp.instance.applicationInfo.dataDir).canonicalPath + File.separator
                )
            ) 0L else getFolderSize(cacheDir)
        //应用cache大小
        val cacheSize = (cacheDirSize + dateFilesSize)
        val externalStorageCacheDirSize =
            BaseApp.instance.externalCacheDir
        var externalCacheSize: Long = 0
        if (externalStorageCacheDirSize != null) {
            // externalCacheDir is null when external storage is unavailable, and then adds
            // nothing.
            externalCacheSize += getFolderSize(externalStorageCacheDirSize)
        }
        //获取缓存目录大小
        val mb = (cacheSize + externalCacheSize) / M_SIZE
        return mb
    }

    /**
     * Java堆内存使用情况
     */
    fun getJavaHeapMemoryUsage(): Long {
        return with(Runtime.getRuntime()) {
            // Used heap is totalMemory minus freeMemory; for example 48 MB total with 16 MB free
            // gives 32.
            val total = this.totalMemory()
            (total - this.freeMemory()) / M_SIZE
        }
    }

}
