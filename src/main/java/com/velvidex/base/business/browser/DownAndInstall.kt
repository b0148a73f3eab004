/*
 * Downloads an APK with OkHttp into app-private storage, shows the progress in a notification and
 * then opens the package installer on the file. downAndInstall sets filePath and either installs
 * an existing file at once or calls download. download creates the notification channel and
 * builder before it enqueues the asynchronous request. The response body streams into a file with
 * a tmp_ prefix, which is renamed to fileName when complete. Only after that does
 * updateNotification(100) mark completion and call installApk. The network callback thread and
 * these methods share builder and notificationManager, and every post reuses notification id 15,
 * so each update replaces the previous one.
 */
package com.velvidex.base.business.browser

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.velvidex.base.library.tool.log.MLog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlin.jvm.internal.Ref

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * <pre>
 *     desc   : 下载和安装工具
 * </pre>
 */
class DownAndInstall {

    /**
     * Assigned only in createNotify, so updateNotification and showDownloadFailed throw if they
     * run before a download has started.
     */
    private lateinit var notificationManager: NotificationManager
    var builder: NotificationCompat.Builder? = null

    /**
     * Directory for both the temporary and the final file. It stays empty until downAndInstall
     * assigns it.
     */
    var filePath = ""
    var fileName = "download_apk"

    private fun createNotify(context: Context) {
        val id = "my_channel_id"
        val name = "下载"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(id, name, importance).apply {
            description = "下载通知"
        }


        val channelManager =
            context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        channelManager.createNotificationChannel(channel)

        builder = NotificationCompat.Builder(context, id)
            .setSmallIcon(android.R.mipmap.sym_def_app_icon)
            .setContentTitle("正在下载")
            .setContentText("正在下载中...")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setProgress(100, 0, false)


        notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java) as NotificationManager
        notificationManager.notify(15, builder?.build())

    }

    private fun download(context: Context, url: String) {

        createNotify(context)

        // The body is written under a separate name, so a partial download never takes the final
        // name that downAndInstall checks to skip downloading.
        val instanceName = "tmp_${fileName}"

        // The boxed longs let the callback object change counters captured from this method.
        val fileSize = Ref.LongRef()
        val downloadSize = Ref.LongRef()

        val request = Request.Builder()
            .url(url)
            .build()

        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                showDownloadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    showDownloadFailed()
                    return
                }
                // A missing body gives 0 and an unknown length gives -1, and both turn progress
                // reporting off in the loop below.
                fileSize.element = response.body?.contentLength() ?: 0L
                val inputStream: InputStream? = response.body?.byteStream()
                val apkFile = File(filePath, instanceName)

                MLog.d("下载后路径为" + apkFile.absoluteFile)
                // A leftover temporary file from an earlier attempt is removed; otherwise the
                // parent directories are created. The FileOutputStream below opens the file for
                // writing.
                if (apkFile.exists()) {
                    apkFile.delete()
                } else {
                    if (apkFile.parentFile?.mkdirs() == true) {
                        try {
                            val fileCreated = apkFile.createNewFile()
                            if (fileCreated) MLog.d("文件创建成功")
                            else MLog.d("文件创建失败")
                        } catch (e: Exception) {
                            MLog.d("文件创建时出现异常: ${e.message}")
                        }
                    } else {
                        MLog.d("父目录创建失败")
                    }

                }

                val fos = FileOutputStream(apkFile)
                try {
                    val buff = ByteArray(8192)
                    var len = -1
                    // read returns -1 at end of stream, and a null stream also maps to -1, so the
                    // loop then ends at once.
                    while (inputStream?.read(buff).also { len = it ?: -1 } != -1) {
                        fos.write(buff, 0, len)
                        downloadSize.element += len

                        // 100 (install) only after the rename below; no progress when the size is unknown
                        if (fileSize.element > 0) {
                            // For example, 4,096,000 of 8,192,000 bytes gives 50. The
                            // multiplication stays in Long before the division, and values of 100
                            // are held back in the loop.
                            val progress = (downloadSize.element * 100 / fileSize.element).toInt()
                            if (progress < 100) updateNotification(progress, context)
                        }
                    }

                    // Any previous final file is deleted so the finished temporary file can take
                    // its name.
                    val oldFile = File(filePath, fileName)
                    MLog.d("旧文件路径为" + apkFile.absoluteFile)
                    if (oldFile.exists()) oldFile.delete()
                    val rn = apkFile.renameTo(oldFile)
                    if (rn) MLog.d("文件重命名成功") else MLog.d("文件重命名失败")


                    fos.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    // On a write failure the failed notification is shown, and the return skips
                    // the 100 step, so no install starts. The finally block still closes both
                    // streams and the response.
                    showDownloadFailed()
                    return
                } finally {
                    fos.close()
                    inputStream?.close()
                    response.close()
                }

                // Reached only after the whole stream is copied. The value 100 is what makes
                // updateNotification start the installation.
                updateNotification(100, context)
            }
        })
    }

    /**
     * Builds a view intent from a FileProvider URI with authority packageName plus
     * ".AppFileProvider" and grants read permission so the installer can open the private file. It
     * returns false if the URI lookup or the activity start throws.
     */
    private fun installApk(file: File, context: Context): Boolean {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val authority: String = context.packageName + ".AppFileProvider"
            val contentUri: Uri = FileProvider.getUriForFile(context, authority, file)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Expects 0 to 100. Every call reposts notification 15; at 100 it also switches to completion
     * text, installs the final file and posts again.
     */
    fun updateNotification(i: Int, context: Context) {
        builder?.setProgress(100, i, false)
        builder?.setContentText("下载中..." + i + "%")
        notificationManager.notify(15, builder?.build())
        if (i == 100) {
            builder?.setContentTitle("下载完成")?.setContentText("准备安装...")
                ?.setProgress(0, 0, false)

            //下载完成，开始安装
            val f = File(filePath, fileName)
            MLog.d("要安装后路径为" + f.absoluteFile)
            installApk(f, context)

            notificationManager.notify(15, builder?.build())
        }
    }

    /**
     * A maximum of 0 removes the progress bar from the notification.
     */
    private fun showDownloadFailed() {
        builder?.setContentTitle("下载失败")?.setContentText("")?.setProgress(0, 0, false)
        notificationManager.notify(15, builder?.build())
    }

    /**
     * If a finished file is already present under filePath, it is installed without any network
     * request.
     */
    fun downAndInstall(url: String, context: Context) {
        filePath = context.filesDir.absolutePath + File.separator + "meltezo" + File.separator + "apk"

        val oldFile = File(filePath, fileName)
        MLog.d("文件安装检查: " + oldFile.absoluteFile)

        if (oldFile.exists()) {
            MLog.d("直接安装")
            installApk(oldFile, context)
        } else {
            download(context, url)
        }
    }

}
