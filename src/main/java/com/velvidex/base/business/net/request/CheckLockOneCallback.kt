/*
 * Handles the "/sf/mts" response: onSuccess decrypts the AES-GCM payload, parses the JSON into a
 * LockOne and caches any push keys. Both outcomes are recorded through MStatNew. Any exception
 * along the way becomes a JsonParseException failure, so the callback receives either onSuccess or
 * onFailed, not both.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.PushKeyCache
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.PushKey
import com.velvidex.base.business.utlis.AesGcmUtil
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.stat.MStatNew

import data.AdConfig

import database.DebugLog

import java.util.Base64

import org.json.JSONArray
import org.json.JSONObject

class CheckLockOneCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<LockOne>?
) : INetCallback<String> {
    override fun onSuccess(result: String) {
        val lockOne = try {
            val decrypt = AesGcmUtil.decrypt(result, "YOUR_AES_GCM_KEY")
            val lockOneJson = JSONObject(decrypt)
            // optInt gives 0 when the product key is missing or not numeric, so the lock is on
            // only for a value of 1, as in {"<product>":1}.
            val abTest = lockOneJson.optInt(BaseApp.appInfo.product()) == 1
            DebugLog.log("upload-lock", "lockOne: $result | decrypt: $decrypt｜lock: $abTest")
            // Cross-check the raw payload against the parsed lock flag
            if (decrypt!!.contains("${BaseApp.appInfo.product()}\":0")) {
                // This branch only logs a mismatch between the raw text and the parsed flag; it
                // never changes abTest.
                if (abTest) {
                    DebugLog.log("check-lock", "一道锁原始数据未锁，解析后锁")
                }
            } else {
                if (!abTest) {
                    DebugLog.log("check-lock", "一道锁原始数据锁，解析后未锁")
                }
            }
            val pkg = lockOneJson.optInt("pkgSw") == 1
            // The HashSet drops duplicate package names, and a missing lcPkgs array leaves it
            // empty.
            val lockPkgs = HashSet<String>()
            val lcPkgs = lockOneJson.optJSONArray("lcPkgs")
            if (lcPkgs != null) {
                for (index in 0 until lcPkgs.length()) {
                    lockPkgs.add(lcPkgs.optString(index))
                }
            }
            // Push keys are saved before accessKey is decoded, so they stay cached even if that
            // decode throws.
            savePushKey(lockOneJson.optJSONArray("pushKey"))
            val accessKeyEnc = lockOneJson.optString("accessKey")
            // Invalid Base64 throws IllegalArgumentException, which the catch reports as a parse
            // failure.
            val accessKey = String(Base64.getDecoder().decode(accessKeyEnc), Charsets.UTF_8)
            MStatNew.hitHttpRequest("/sf/mts", true, requestStartTime, "$abTest")
            LockOne(abTest, pkg, lockPkgs, accessKey)
        } catch (e: Exception) {
            if (AdConfig.debug) {
                e.printStackTrace()
            }
            val errorCode = NetCode.JsonParseException.code
            val errorInfo = "$e"
            MStatNew.hitHttpRequest("/sf/mts", false, requestStartTime, "$errorCode $errorInfo")
            callback?.onFailed(errorCode, errorInfo)
            return
        }
        // This call sits outside the try, so an exception thrown by the callback is not reported
        // as a parse failure.
        callback?.onSuccess(lockOne)
    }

    /**
     * A null array leaves PushKeyCache untouched, while an empty array saves an empty list;
     * entries that are not objects are skipped.
     */
    private fun savePushKey(jsonArray: JSONArray?) {
        if (jsonArray != null) {
            val tmp = mutableListOf<PushKey>()
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.optJSONObject(i)
                if (json != null) {
                    tmp.add(
                        PushKey(
                            json.optString("appKey", ""),
                            json.optString("appSecret", ""),
                            json.optString("masterSecret", ""),
                            json.optString("product", ""),
                            json.optString("type", ""),
                        )
                    )
                }
            }
            PushKeyCache.savePushKeys(tmp)
        }
    }

    /**
     * The code and message are joined by a space for the stat, then forwarded unchanged.
     */
    override fun onFailed(errorCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/sf/mts", false, requestStartTime, "$errorCode $errorInfo")
        callback?.onFailed(errorCode, errorInfo)
    }
}
