/*
 * Joins the user id (empty if null), the current milliseconds, flag, reward and extra with
 * hyphens, so the defaults give "id-<millis>-0-0-". It logs that text, encrypts it through
 * RSA.encrypt with isOffline, and returns the result, or an empty string on null or on an
 * exception.
 */
package com.velvidex.b.base.tool

import android.util.Log

import com.velvidex.base.business.cache.AppCache

object SignUtilsG5 {

    private const val TAG = "SignUtilsG5"

    fun getSign(flag: Int = 0, reward: String = "0", extra: String = "", isOffline: Boolean = false): String {
        var sign = ""
        try {
            val builder = StringBuilder()
            val timestamp = System.currentTimeMillis()
            val userId = AppCache.User.userId
            builder.append(userId ?: "")
                .append("-").append(timestamp)
                .append("-").append(flag)
                .append("-").append(reward)
                .append("-").append(extra)

            val data = builder.toString()
            Log.d(TAG, data)
            val ro = RSA.encrypt(data, isOffline)
            sign = ro ?: ""
            Log.d(TAG, sign)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sign
    }

}
