/*
 * Turns a LockV2Raw response into a single locked flag for an MCallbackNet<Boolean>. Both
 * encrypted fields are AES-GCM decrypted with the same key: the first is read as a JSON map keyed
 * by product, and the second as a LockTwo model. The result is locked when any of three signals is
 * set: the product's map value is 1, LockTwo.locked is true, or the third segment of apiVersion is
 * odd. Each outcome is recorded with MStatNew, using the path and start time, before the callback
 * fires. Any exception during decryption or parsing becomes a failure with the
 * NetCode.JsonParseException code.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.net.bean.LockV2Raw
import com.velvidex.base.business.utlis.AesGcmUtil
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import data.AdConfig
import database.DebugLog
import date.JsonUtils
import org.json.JSONObject

/** v2 checkLock：拼接服务端 lock_one（sf_req_fir）与 lock_two（sf_req_sec）锁屏逻辑，含 apiVersion 奇数锁。 */
internal class CheckLockV2Callback(
    private val path: String,
    private val requestStartTime: Long,
    private val callback: MCallbackNet<Boolean>
) : INetCallback<LockV2Raw> {

    override fun onSuccess(result: LockV2Raw) {
        val lockResult = try {
            val rawFir = result.sfReqFir
            val rawSec = result.sfReqSec

            val keyString = "REPLACE_WITH_32_CHAR_AES_KEY_XXX"
            val plainFir = AesGcmUtil.decrypt(rawFir, keyString)
            val plainSec = AesGcmUtil.decrypt(rawSec, keyString)

            // If either payload fails to decrypt, the request fails with NullDataException, and
            // the return leaves onSuccess without reaching the success callback.
            if (plainFir.isNullOrBlank() || plainSec.isNullOrBlank()) {
                MStatNew.hitHttpRequest(path, false, requestStartTime, "decrypt failed")
                callback.onFailed(NetCode.NullDataException.code, "decrypt failed")
                return
            }

            // 来自 sf_req_fir（lock_one）：map -> { "<product>": 1|0 }
            val map = JSONObject(plainFir)
            val prod = BaseApp.appInfo.product()
            // optInt yields 0 when the product key is absent, so a missing entry counts as
            // unlocked.
            val lockOne = map.optInt(prod) == 1

            // 来自 sf_req_sec（lock_two）：locked + apiVersion（用于奇数锁）
            val lockTwoRaw = JsonUtils.toModel(plainSec, LockTwo::class.java)
            val apiVersion = lockTwoRaw.apiVersion
            // For apiVersion "2.5.7" the third segment is 7, which is odd, so apiLocked is true.
            // "2.5.8" gives false. "2.5" has no third segment and "2.5.x" does not parse, so both
            // give false.
            val sub = apiVersion.split(".").getOrNull(2)
            val code = sub?.toIntOrNull()
            val lockTwoApiFallback = sub != null && code != null && code % 2 == 1

            val locked = lockOne || lockTwoRaw.locked || lockTwoApiFallback
            MLog.d(
                "checkLockV2",
                "path=$path locked=$locked (lockOne=$lockOne lockTwo=${lockTwoRaw.locked} apiLocked=$lockTwoApiFallback)"
            )
            DebugLog.log("upload-lock", "lockV2 path=$path locked=$locked")
            MStatNew.hitHttpRequest(path, true, requestStartTime)
            locked
        } catch (e: Exception) {
            if (AdConfig.debug) {
                e.printStackTrace()
            }
            val code = NetCode.JsonParseException.code
            val msg = e.toString()
            MStatNew.hitHttpRequest(path, false, requestStartTime, "$code $msg")
            callback.onFailed(code, msg)
            return
        }
        // This line is reached only when the try block produced a value; every early return above
        // has already called onFailed.
        callback.onSuccess(lockResult)
    }

    override fun onFailed(i: Int, errorInfo: String) {
        MStatNew.hitHttpRequest(path, false, requestStartTime, "$i $errorInfo")
        callback.onFailed(i, errorInfo)
    }
}
