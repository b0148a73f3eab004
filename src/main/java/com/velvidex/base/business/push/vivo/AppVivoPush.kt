/*
 * Sets up vivo push. The app id and API key come from manifest meta-data, device support is
 * checked, an "operation" notification channel is made, and PushClient is initialised with the
 * privacy statement agreed. Registration runs turnOnPush, then getRegId, then saveRegIdIfNeeded.
 * VivoPushMessageReceiver.onReceiveRegId also feeds that last method, so it filters uploads two
 * ways. An ID already stored under "key_push_id_vivo" is skipped, and an AtomicBoolean keeps only
 * one upload in flight at a time.
 */
package com.velvidex.base.business.push.vivo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.push.IAppPush
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * vivo 推送初始化。
 */
object AppVivoPush : IAppPush {

    private const val TAG = "AppVivoPush"
    private const val VIVO_APP_ID_KEY = "com.vivo.push.app_id"
    private const val VIVO_API_KEY_KEY = "com.vivo.push.api_key"
    /**
     * This flag is true while an upload is pending. It is set by compareAndSet and cleared in both
     * network callbacks.
     */
    private val savingRegId = AtomicBoolean(false)

    override fun initPush() {
        if (!checkPushParams()) {
            return
        }

        try {
            // The channel is created before the client is initialised. An exception anywhere in
            // this block is logged and ends initialisation early.
            initChannel()
            val pushConfig = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            PushClient.getInstance(BaseApp.instance).initialize(pushConfig)
            // When a reg ID is already stored, initPush does not fetch one at all.
            if (MStore.getString("key_push_id_vivo", "").isBlank()) {
                register()
            }
        } catch (e: Exception) {
            MLog.e(TAG, "initPush error: ${e.message}")
        }
    }

    /**
     * Unlike initPush, this path ignores the stored ID and has no try/catch; repeats are filtered
     * later by saveRegIdIfNeeded.
     */
    override fun reRegister() {
        if (!checkPushParams()) {
            return
        }
        register()
    }

    fun saveRegIdIfNeeded(regId: String) {
        if (regId.isBlank()) {
            return
        }

        // For example, with "abc" stored, an incoming "abc" is skipped and "abd" goes on to
        // upload.
        if (MStore.getString("key_push_id_vivo", "") == regId) {
            MLog.d(TAG, "regId unchanged, skip upload: $regId")
            return
        }

        // Only the caller that flips the flag from false to true uploads. A caller arriving while
        // an upload is pending returns at once, and its ID is not kept for later.
        if (!savingRegId.compareAndSet(false, true)) {
            MLog.d(TAG, "saveRegId already in progress, skip duplicate: $regId")
            return
        }

        MNet.saveVivoRegId(regId, object : MCallbackNet<Boolean> {
            override fun onSuccess(response: Boolean) {
                // The flag is cleared before the response is checked, so a later call can try
                // again.
                savingRegId.set(false)
                if (response) {
                    // The ID is saved only when the server returns true. On false, the old value
                    // stays, so the next call uploads again.
                    MStore.putString("key_push_id_vivo", regId)
                    MLog.d(TAG, "saveRegId success: result=true, regId=$regId")
                } else {
                    MLog.e(TAG, "saveRegId failed: server returned false, regId=$regId")
                }
            }

            override fun onFailed(code: Int, errorInfo: String) {
                savingRegId.set(false)
                MLog.d(TAG, "saveRegId failed: errorCode=$code, errorInfo=$errorInfo")
            }
        })
    }

    private fun checkPushParams(): Boolean {
        val appId = readMeta(VIVO_APP_ID_KEY)
        val appKey = readMeta(VIVO_API_KEY_KEY)
        MLog.d(TAG, "appId=$appId, appKey=$appKey")

        if (isInvalidParam(appId) || isInvalidParam(appKey)) {
            MLog.e(TAG, "Invalid vivo push params, skip init")
            return false
        }

        return PushClient.getInstance(BaseApp.instance).isSupport.also {
            MLog.d(TAG, "isSupportPush=$it")
        }
    }

    private fun isInvalidParam(value: String): Boolean {
        // This check is stricter than the OPPO one, because it also rejects "0".
        return value.isBlank() || value.equals("null", ignoreCase = true) || value == "0" || value.length <= 1
    }

    /**
     * 从 meta-data 读取平台参数。
     */
    private fun readMeta(key: String): String {
        return try {
            val appInfo = BaseApp.instance.packageManager.getApplicationInfo(
                BaseApp.instance.packageName,
                PackageManager.GET_META_DATA
            )
            // get returns a plain object, so numeric meta-data values become strings through
            // toString. A missing bundle or key gives "", which then fails isInvalidParam.
            appInfo.metaData?.get(key)?.toString().orEmpty()
        } catch (e: Exception) {
            MLog.e(TAG, "readMeta error: ${e.message}")
            ""
        }
    }

    private fun initChannel() {
        val notificationManager =
            BaseApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only when absent, so repeated initPush calls reuse it.
        if (notificationManager.getNotificationChannel("operation") == null) {
            val channel = NotificationChannel(
                "operation",
                "运营消息",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun register() {
        val pushClient = PushClient.getInstance(BaseApp.instance)
        pushClient.turnOnPush { state ->
            MLog.d(TAG, "turnOnPush state=$state")
            // Only state 0 leads on to fetching the reg ID; any other state is just logged.
            if (state == 0) {
                getRegId()
            } else {
                MLog.e(TAG, "turnOnPush failed, state=$state")
            }
        }
    }

    private fun getRegId() {
        val pushClient = PushClient.getInstance(BaseApp.instance)
        pushClient.getRegId(object : IPushQueryActionListener {
            override fun onSuccess(regId: String) {
                MLog.d(TAG, "getRegId success: $regId")
                // A fetched reg ID goes through the same dedup and in-flight guard as IDs from the
                // receiver.
                saveRegIdIfNeeded(regId)
            }

            override fun onFail(code: Int) {
                MLog.e(TAG, "getRegId failed: code=$code")
            }
        })
    }
}
