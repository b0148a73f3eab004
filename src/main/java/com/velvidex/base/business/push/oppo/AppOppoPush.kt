/*
 * Sets up OPPO push through HeytapPushManager. Both entry points first check the app key and
 * secret from PushKeyCache and the device's push support, and stop quietly if either check fails.
 * Registration is asynchronous: its result reaches CustomICallBackResultService.onRegister, which
 * uploads the ID through MNet and, on success, stores it under "key_push_id". reRegister never
 * calls init itself, so it depends on initPush having run earlier.
 */
package com.velvidex.base.business.push.oppo

import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.PushKeyCache
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.push.IAppPush
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

object AppOppoPush : IAppPush {

    private const val TAG = "AppOppoPush"

    /**
     * The SDK is initialised with the app's debug flag, then registered at once.
     */
    override fun initPush() {
        if (!checkPushParams()) {
            return
        }
        HeytapPushManager.init(BaseApp.instance, BaseApp.isDebug)
        register()
    }

    override fun reRegister() {
        if (!checkPushParams()) {
            return
        }

        // A non-blank register ID held by the SDK is only logged and not uploaded again;
        // registration runs only when the ID is null or blank.
        val id = HeytapPushManager.getRegisterID()
        if (!id.isNullOrBlank()) {
            MLog.d(TAG, id)
        } else {
            register()
        }
    }

    private fun getAppKey(): String {
        return PushKeyCache.getOppoPushAppKey()
    }

    private fun getAppSecret(): String {
        return PushKeyCache.getOppoPushAppSecret()
    }

    private fun isInvalidParam(value: String): Boolean {
        // For example, "", "  ", "null", "NULL" and "a" are all rejected, while "ab" passes;
        // unlike the vivo check, "0" is not rejected here.
        return value.isBlank() || value.equals("null", ignoreCase = true) || value.length <= 1
    }

    private fun checkPushParams(): Boolean {
        MLog.d(TAG, "appKey=${getAppKey()}")
        // If either value is invalid, the whole check fails.
        if (listOf(getAppKey(), getAppSecret()).any { isInvalidParam(it) }) {
            MLog.e(TAG, "Invalid push params: appKey or appSecret is error")
            return false
        }

        // Device support is checked only after both keys pass; the support flag itself is the
        // return value.
        return HeytapPushManager.isSupportPush(BaseApp.instance).also {
            MLog.d(TAG, "isSupportPush=$it")
        }
    }

    private fun register() {
        // Each call passes a new callback instance, and the result arrives later through
        // onRegister or onError.
        HeytapPushManager.register(BaseApp.instance, getAppKey(), getAppSecret(), CustomICallBackResultService())
    }

    /**
     * Only onRegister and onError act on SDK results; the other four callbacks are left empty.
     */
    class CustomICallBackResultService : ICallBackResultService {

        override fun onGetPushStatus(responseCode: Int, code: Int) {

        }

        override fun onGetNotificationStatus(responseCode: Int, code: Int) {

        }

        override fun onRegister(responseCode: Int, registerID: String?) {
            MLog.d(TAG, "responseCode=$responseCode, registerID=$registerID")
            // The upload runs only for response code 0 with a non-blank ID; any other result
            // stores nothing.
            if (!registerID.isNullOrBlank() && responseCode == 0) {
                MNet.saveRegisterId(registerID, object : MCallbackNet<Boolean> {
                    override fun onSuccess(response: Boolean) {
                        // The ID is stored whenever the request succeeds, whatever Boolean the
                        // server returns.
                        MStore.putString("key_push_id", registerID)
                        MLog.d(TAG, "savePushID=$response, registerID=$registerID")
                    }

                    override fun onFailed(code: Int, errorInfo: String) {
                        // A failure is only logged: there is no retry, and the stored ID stays
                        // unchanged.
                        MLog.d(TAG, "errorCode=$code, errorInfo=$errorInfo")
                    }
                })
            }
        }

        override fun onUnRegister(responseCode: Int) {

        }

        override fun onSetPushTime(responseCode: Int, s: String?) {

        }

        override fun onError(responseCode: Int, msg: String?) {
            MLog.d(TAG, "errorCode=$responseCode, message=$msg")
        }
    }
}
