/*
 * Writes tagged messages to Android logcat and keeps a bounded in-memory history of them. Each
 * public level method funnels into log, which builds the logcat tag and does nothing while
 * isLogEnable is false. Otherwise it prints, then appends to the shared cache under the object's
 * lock. getLogCacheData hands out that live list itself, not a copy.
 */
package com.velvidex.base.library.tool.log

import android.util.Log
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime

object MLog {

    enum class LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    private const val TAG = "MLog"

    @JvmStatic
    var isLogEnable = MStore.getBoolean("key_debug_log_switch", BaseApp.isDebug)

    private var debugLogListCache: ArrayList<LogCacheData>? = null
    /**
     * Trim threshold for the cache; see addLogToDebugCache for how much is dropped.
     */
    private var debugLogCacheSize = 200

    fun d(message: String) {
        log(LogLevel.DEBUG, "", message)
    }

    fun e(message: String) {
        log(LogLevel.ERROR, "", message)
    }

    fun i(message: String) {
        log(LogLevel.INFO, "", message)
    }

    fun w(message: String) {
        log(LogLevel.WARN, "", message)
    }

    fun d(tag: String, message: String) {
        log(LogLevel.DEBUG, tag, message)
    }

    fun e(tag: String, message: String) {
        log(LogLevel.ERROR, tag, message)
    }

    fun i(tag: String, message: String) {
        log(LogLevel.INFO, tag, message)
    }

    fun w(tag: String, message: String) {
        log(LogLevel.WARN, tag, message)
    }

    @Synchronized
    private fun addLogToDebugCache(level: LogLevel, tag: String, message: String) {
        if (debugLogListCache == null) {
            debugLogListCache = ArrayList()
        }
        debugLogListCache?.apply {
            // Trimming starts above 200 entries: at 201 it drops the oldest 133 (200 * 2 / 3 in
            // integer math), leaving 68 before the new entry is added.
            if (this.size > debugLogCacheSize) {
                this.subList(0, debugLogCacheSize * 2 / 3).clear()
            }
            this.add(LogCacheData(level, tag, message, MTime.getCurrentServerTimeFormated()))
        }
    }

    private fun log(level: LogLevel, tag: String, message: String) {
        // An empty tag gives plain MLog, any other gets the MLog_ prefix; the cache keeps the tag
        // as passed.
        val realTag = if (tag.isNullOrEmpty()) TAG else "MLog_$tag"
        if (isLogEnable) {
            when (level) {
                LogLevel.DEBUG -> Log.d(realTag, message)
                LogLevel.ERROR -> Log.e(realTag, message)
                LogLevel.INFO -> Log.i(realTag, message)
                LogLevel.WARN -> Log.w(realTag, message)
            }
            // Caching happens only when logging is enabled, so the history stays empty while it is
            // off.
            addLogToDebugCache(level, tag, message)
        }
    }

    fun getLogCacheData(): ArrayList<LogCacheData>? {
        return debugLogListCache
    }

}
