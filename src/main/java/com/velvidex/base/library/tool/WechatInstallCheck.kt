/*
 * Decides whether the app with a hard-coded package name is installed by trying several
 * independent probes in turn and stopping at the first that succeeds. Each probe either catches
 * its own errors or simply returns false, so a later probe can still answer. check() runs a fixed
 * sequence of probes and logs and reports which step succeeded, or that none did.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import java.io.BufferedReader
import java.io.InputStreamReader

object WechatInstallCheck {

    /**
     * An explicit intent for this class resolves only if the package manager knows that activity,
     * so a non-empty list means it is present.
     */
    private fun isInstalledByIntent(context: Context, packageName: String, className: String): Boolean {
        val intent = Intent().apply {
            setClassName(packageName, className)
        }
        val resolveInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, 0)
        return resolveInfoList.isNotEmpty()
    }

    private fun isInstallByPackageInfo(context: Context, target: String): Boolean {
        val packageManager = context.packageManager
        try {
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // yields false.
            val packageInfo = packageManager.getPackageInfo(target, 0)
            if (packageInfo.packageName == target) {
                return true
            }
        } catch (e: Exception) {
            MLog.e("isInstallByPackageInfo: $e")
            MStatNew.hitWechatInstall("isInstallByPackageInfo Exception：$e")
        }
        return false
    }

    private fun isInstallByPackages(context: Context, target: String): Boolean {
        val packageManager = context.packageManager
        // Scans every installed package using a substring match, so any package whose name merely
        // contains target also counts.
        val pks = packageManager.getInstalledPackages(0)
        for (pi in pks) {
            val pn = pi.packageName
            if (pn.contains(target)) {
                return true
            }
        }
        return false
    }

    private fun isInstallByCommand(target: String): Boolean {
        var reader: BufferedReader? = null
        var process: Process? = null
        try {
            // Reads the shell's package listing line by line, and any line containing target
            // counts as a match.
            process = Runtime.getRuntime().exec("pm list package")
            reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if (line!!.contains(target)) {
                    return true
                }
            }
        } catch (e: Exception) {
            MLog.e("isInstallByCommand: $e")
            MStatNew.hitWechatInstall("isInstallByCommand Exception：$e")
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                MLog.e("isInstallByCommand close: $e")
            }
            process?.destroy()
        }
        return false
    }

    //检测是否安装微信
    private fun checkWechatInstall(context: Context): Boolean {
        if (isInstalledByIntent(context, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) {
            return true
        }
        if (isInstalledByIntent(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
            return true
        }
        if (isInstallByPackageInfo(context, "com.tencent.mm")) {
            return true
        }
        // The installed-package scan counts only while AppCache.Lock.isLock() returns false.
        if (isInstallByPackages(context, "com.tencent.mm") && !AppCache.Lock.isLock()) {
            return true
        }
        if (isInstallByCommand("com.tencent.mm")) {
            return true
        }
        return false
    }

    /**
     * Probes in this order: launcher activity, share activity, package info, shell listing. The
     * installed-package scan is not used here. A hit logs and reports "true N", where N is its
     * step; for example, a match found only in the shell output reports "true 4". No hit reports
     * "false 5" and returns false.
     */
    fun check(c: Context):Boolean {
        if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI")) {
            MLog.d("WechatInstallCheck 1")
            MStatNew.hitWechatInstall("true 1")
        } else if (isInstalledByIntent(c, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")) {
            MLog.d("WechatInstallCheck 2")
            MStatNew.hitWechatInstall("true 2")
        } else if (isInstallByPackageInfo(c, "com.tencent.mm")) {
            MLog.d("WechatInstallCheck 3")
            MStatNew.hitWechatInstall("true 3")
        } else if (isInstallByCommand("com.tencent.mm")) {
            MLog.d("WechatInstallCheck 4")
            MStatNew.hitWechatInstall("true 4")
        } else {
            MLog.e("WechatInstallCheck 5")
            MStatNew.hitWechatInstall("false 5")
            return false
        }
        return true
    }
}
