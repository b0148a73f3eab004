/*
 * Fetches the Android ID and the OAID and caches each in MStore, so the getters only read stored
 * values. init runs the Android ID step synchronously, then the OAID step. The OAID step completes
 * at once from the cache, or asks OaidHelper asynchronously. The callback's onProcessComplete
 * fires when a value arrives or when retries run out, so callers learn that the process finished
 * even without an OAID. Failures are reported to MStatNew.
 */
package com.velvidex.base.library.tool

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import deploy.OaidHelper
import deploy.OaidListener

object MDevice {
    private const val TAG = "MDevice"
    private const val STORE_KEY_ANDROID_ID = "store_key_android_id"
    private const val STORE_KEY_OAID = "store_key_oaid"
    private const val MAX_RETRY_GET_OAID_COUNT = 3
    /**
     * Counts OAID retries for the life of the process. It is only ever incremented, so at most
     * MAX_RETRY_GET_OAID_COUNT retries happen in total.
     */
    private var retryGetOaidCount = 0
    private var androidIdInited = false
    private var oaidInited = false

    private fun initAndroidId() {
        androidIdInited = true
        val androidId = MStore.getString(STORE_KEY_ANDROID_ID)
        // MStore returns "" for a missing key, so a blank value means nothing is cached yet and a
        // fresh lookup is needed.
        if (androidId.isNotBlank()) {
            MLog.d(TAG, "androidId：$androidId")
        } else {
            val id = OaidHelper.getAndroidId(BaseApp.instance)
            // Only a non-blank ID is stored, so a later init tries again after a failure.
            if (!id.isNullOrBlank()) {
                MStore.putString(STORE_KEY_ANDROID_ID, id)
                MLog.d(TAG, "androidId init success androidId：$id")
            } else {
                MLog.d(TAG, "androidId init failed")
                MStatNew.hitGetAndroidIdFailed("androidId init failed")
            }
        }
    }

    fun getAndroidId(): String {
        return MStore.getString(STORE_KEY_ANDROID_ID)
    }

    /**
     * 初始化OAID，并获取到OAID
     */
    private fun initOaid(callBack: MCallBackProcess) {
        oaidInited = true
        val oaid = MStore.getString(STORE_KEY_OAID)
        // A cached OAID completes the callback immediately without touching OaidHelper.
        if (oaid.isNotBlank()) {
            MLog.d(TAG, "oaid：$oaid")
            callBack.onProcessComplete()
        } else {
            OaidHelper.initOaid(BaseApp.instance)
            OaidHelper.getOaid(BaseApp.instance, object : OaidListener {
                override fun onOAIDGetComplete(oaid: String?) {
                    if (!oaid.isNullOrBlank()) {
                        MLog.e("oaid init success oaid：$oaid")
                        MStore.putString(STORE_KEY_OAID, oaid)
                        callBack.onProcessComplete()
                    } else {
                        // A blank OAID is treated as an error so that it goes through the same
                        // retry path.
                        onOAIDGetError(Exception("oaid empty"))
                    }
                }

                override fun onOAIDGetError(error: Exception) {
                    // Each retry reruns the whole init, including the Android ID step. With a
                    // maximum of 3, the first three errors retry, and the fourth gives up.
                    if (retryGetOaidCount < MAX_RETRY_GET_OAID_COUNT) {
                        retryGetOaidCount++
                        init(callBack)
                    } else {
                        MLog.e("oaid init failed")
                        MStatNew.hitGetOaidFailed("oaid init failed")
                        // Completion is still signalled on failure, and getOaid then returns "".
                        callBack.onProcessComplete()
                    }
                }

            })
        }
    }

    fun getOaid(): String {
        return MStore.getString(STORE_KEY_OAID)
    }

    fun init(callBack: MCallBackProcess) {
        initAndroidId()
        initOaid(callBack)
    }

}
