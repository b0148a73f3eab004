/*
 * Unpacks a bundled resource archive into app storage on a background thread, for lock builds
 * configured to use it. prepareResA checks isNeedPrepareResA, builds a target folder under
 * filesDir, then starts a thread that streams every zip entry from assets into it. The call
 * returns at once, and only log lines mark progress.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object GameResUtils {

    private const val TAG = "GameResUtils"

    private fun isNeedPrepareResA(): Boolean {
        // Both the cached lock state and the shell config flag must be true.
        return when (AppCache.Lock.isLock() && ShellConfigUtils.useGameResA()) {
            true -> {
                MLog.e(TAG, "need prepare a")
                true
            }
            else -> {
                false
            }
        }
    }

    private fun unzipFromAssets(context: Context, zipName: String, targetDir: String): Boolean {
        try {
            context.assets.open(zipName).use { inputStream ->
                ZipInputStream(inputStream).use { zipInputStream ->
                    var zipEntry: ZipEntry?
                    val buffer = ByteArray(1024)

                    zipEntry = zipInputStream.nextEntry
                    while (zipEntry != null) {
                        // Entry names resolve relative to targetDir, so entry img/a.png becomes
                        // targetDir/img/a.png and overwrites any existing file there.
                        val file = File(targetDir, zipEntry.name)

                        if (zipEntry.isDirectory) {
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                        } else {
                            // 确保父目录存在
                            file.parentFile?.let { parent ->
                                if (!parent.exists()) {
                                    parent.mkdirs()
                                }
                            }

                            FileOutputStream(file).use { outputStream ->
                                var len: Int
                                // read returns -1 at the end of the current entry, so each run of
                                // this loop copies exactly one entry.
                                while (zipInputStream.read(buffer).also { len = it } > 0) {
                                    outputStream.write(buffer, 0, len)
                                }
                            }
                        }

                        zipInputStream.closeEntry()
                        zipEntry = zipInputStream.nextEntry
                    }
                }
            }
            MLog.d(TAG, "Assets unzipped to $targetDir")
            return true
        } catch (e: Exception) {
            MLog.e(TAG, "Unzip failed: $e")
            return false
        }
    }

    //从assets里解压到指定的目录下。
    //主要是对lock app有效。
    fun prepareResA() {
        if (!isNeedPrepareResA()) {
            return
        }
        val extractPath = "${BaseApp.instance.filesDir.absolutePath}/remote-asset"
        val worker1 = Thread {
            MLog.e(TAG, "prepareResA start... $extractPath")
            val file = File(extractPath)
            if (!file.exists()) {
                file.mkdirs()
            }
            // The Boolean result is ignored, so a failed unzip shows only in the log.
            unzipFromAssets(BaseApp.instance, "res_a.zip", extractPath)
            MLog.e(TAG, "prepareResA end...")
        }
        worker1.start()
    }

}
