/*
 * Bridges apps downloaded from ads to the game's JS layer. notifyApkEntity sends status events
 * through one of two JS call paths. openApp and installApp take a JSON string whose "appName"
 * holds a package name. installApp first tries to launch the package, and falls back to the market
 * details page.
 */
package com.velvidex.b.base.tool

import android.content.Intent
import android.net.Uri

import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.log.MLog

import org.json.JSONObject

/**
 * 广告下载的应用：通知 JS（下载未安装、已安装可打开），以及 JS 发起的打开 / 安装（appName 为包名）
 */
object JsApkUtils {

    private const val TAG = "JsApkUtils"

    fun notifyApkEntity(event: String, entity: ApkEntity) {
        MLog.d(TAG, "notifyApkEntity $event ${entity.appName}")
        // GroupUtils.isG5() chooses the JS call path. Both paths receive the same entity and
        // event.
        if (GroupUtils.isG5()) {
            NativeCallJs.G5.callback(entity, event)
        } else {
            NativeCallJs.G1710.callJsFunction(entity, event)
        }
    }

    fun notifyOpenApp(entity: ApkEntity?) {
        // A null entity is dropped silently, and no event is sent.
        entity ?: return
        notifyApkEntity("ad#notify_open_app", entity)
    }

    /**
     * {"appName": 包名}：已安装则打开
     */
    fun openApp(params: String?): Boolean {
        // A missing or blank package, or no launch intent, returns false. No launch intent means
        // the package is not installed or has no launcher activity.
        val pkg = appName(params) ?: return false
        val activity = GameHandler.gameActivity
        val intent = activity.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        return true
    }

    /**
     * {"appName": 包名}：已安装则打开，否则打开应用商店的详情页去安装
     */
    fun installApp(params: String?): Boolean {
        // An installed app is opened instead of sending the user to the store.
        if (openApp(params)) {
            return true
        }
        val pkg = appName(params) ?: return false
        return try {
            // Unlike openApp, this start is guarded. A device with no market handler returns
            // false.
            GameHandler.gameActivity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            true
        } catch (e: Exception) {
            MLog.e(TAG, "installApp $pkg failed: $e")
            false
        }
    }

    private fun appName(params: String?): String? {
        if (params.isNullOrBlank()) {
            return null
        }
        return try {
            // optString gives "" for a missing key. ifBlank then maps that to null, so
            // {"appName":""} counts as no package.
            JSONObject(params).optString("appName").ifBlank { null }
        } catch (e: Exception) {
            // Text that is not a JSON object throws here, and is logged and treated as no package.
            MLog.e(TAG, "bad params: $params")
            null
        }
    }
}
