/*
 * Takes the encrypted string from the lock-check request, decrypts it with AesGcmUtil and parses
 * it into LockTwo, then passes that object to an MCallbackNet. Before delivery it caches
 * apiVersion, logs when the raw text and the parsed locked flag disagree, and records a success
 * stat for "/sf/kalf". Any decrypt or parse error, and any failure from upstream, is recorded as a
 * failed stat and forwarded through onFailed.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.utlis.AesGcmUtil
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.stat.MStatNew
import data.AdConfig
import database.DebugLog
import date.JsonUtils
import kotlin.text.contains

/**
 * kalf 解析结果回调（AES-GCM 解密 + JSON 解析在这一层处理，对外暴露的 T 已是 [LockTwo]）
 */
class LockTwoCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<LockTwo>
) : INetCallback<String> {

    /**
     * The try expression either yields the parsed LockTwo or reports failure and returns, so
     * callback.onSuccess runs outside the try and an exception it throws is not turned into
     * onFailed.
     */
    override fun onSuccess(result: String) {
        val lockTwoResult = try {
            val data = AesGcmUtil.decrypt(result, "YOUR_AES_GCM_KEY")
            val lockTwo = JsonUtils.toModel(data, LockTwo::class.java)
            // apiVersion is cached before the stat and delivery, so it is already updated when
            // callback.onSuccess runs.
            AppCache.Lock.apiVersion = lockTwo.apiVersion

            DebugLog.log("upload-lock", "lockTwo: $result ｜lock: ${lockTwo.locked} | al: ${lockTwo.apiVersion} | decrypt: $data")

            // This is a plain text match without spaces: "locked": false with a space does not
            // match and goes to the else branch. The check only writes a log entry and never
            // changes the delivered value.
            if (data.contains("\"locked\":false")){
                if (lockTwo.locked){
                    DebugLog.log("check-lock", "二道锁原始数据未锁，解析后锁")
                }
            }else{
                if (!lockTwo.locked){
                    DebugLog.log("check-lock", "二道锁原始数据锁，解析后未锁")
                }
            }

            // success 打点
            MStatNew.hitHttpRequest(
                "/sf/kalf",
                true,
                requestStartTime,
                lockTwo.locked.toString()
            )

            lockTwo
        } catch (e: Exception) {
            if (AdConfig.debug) e.printStackTrace()
            // Every exception here, including a decryption failure, is reported with the
            // JsonParseException code and the exception's toString as the message.
            val errorCode = NetCode.JsonParseException.code
            val errorMsg = e.toString()

            // failed 打点
            MStatNew.hitHttpRequest(
                "/sf/kalf",
                false,
                requestStartTime,
                "$errorCode $errorMsg"
            )

            callback.onFailed(errorCode, errorMsg)
            return
        }
        callback.onSuccess(lockTwoResult)
    }

    /**
     * An upstream failure is recorded with its own code and text and forwarded without change.
     */
    override fun onFailed(code: Int, errorInfo: String) {
        /* kalf 接口 failed 打点 */
        MStatNew.hitHttpRequest(
            "/sf/kalf",
            false,
            requestStartTime,
            "$code $errorInfo"
        )
        callback.onFailed(code, errorInfo)
    }
}
