package com.velvidex.base.business.enter.before

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 锁定用户的手机信息：已安装应用列表上报
 */
object PhoneInfoUtils {

    fun init(context: Context) {
        val pm = context.packageManager
        val apps = pm.getInstalledPackages(0).map {
            AppInfo(
                it.packageName,
                it.applicationInfo?.loadLabel(pm)?.toString() ?: it.packageName,
                it.versionName ?: "",
                true
            )
        }
        val gson = Gson()
        val phoneInfo = PhoneInfoBean(
            apps.associate { it.packageName to it.appName },
            "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"
        )
        MStatNew.hitPhoneInfo(gson.toJson(phoneInfo))
        MStatNew.hitInstallAppList(gson.toJson(apps))
    }
}
