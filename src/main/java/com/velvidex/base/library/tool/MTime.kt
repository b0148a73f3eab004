/*
 * Keeps an offset between the device clock and the server clock and provides formatting helpers.
 * synchronizedServerTime sets the offset and getCurrentServerTimeMillis subtracts it. Until the
 * first sync the offset is 0, so server time equals device time.
 */
package com.velvidex.base.library.tool

import android.os.SystemClock
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object MTime {
    private const val TAG = "MTime"
    /**
     * Device time minus server time, in milliseconds. It is public and mutable, so other code can
     * overwrite it.
     */
    var timeInterval = 0L

    /**
     * @return 返回格式 yyyy-MM-dd
     */
    fun getCurrentDate(): String {
        val currentDate = Date()
        // Formats device time, not server time, with the default locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return dateFormat.format(currentDate)
    }

    fun getCurrentServerTimeMillis(): Long {
        // With device 10000 and server 4000 at sync, the offset is 6000, so a later device reading
        // of 12000 gives 6000.
        return System.currentTimeMillis() - timeInterval
    }

    fun getCurrentServerTimeFormated(pattern: String = "yyyy-MM-dd HH:mm:ss:SSS"): String {
        val instant = Instant.ofEpochMilli(getCurrentServerTimeMillis())
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(instant)
    }

    /**
     * Time since boot, which neither the wall clock nor the server offset affects.
     */
    fun getElapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun synchronizedServerTime(serverTimeMillis: Long) {
        timeInterval = System.currentTimeMillis() - serverTimeMillis
        // Differences under 5 seconds in either direction are zeroed: 4999 ms becomes 0, while
        // 5000 ms is kept.
        timeInterval = if(abs(timeInterval) < 5000) 0 else timeInterval
        MLog.d(
            TAG,
            "时间同步 服务器时间:${getFormatedTime(serverTimeMillis)}" + "   手机时间:${getFormatedTime(System.currentTimeMillis())}" + "   时间差：${timeInterval}" + "   测试获取时间:${
                getFormatedTime(getCurrentServerTimeMillis())
            }"
        )
        MStatNew.hitSyncSeverTime(serverTimeMillis, System.currentTimeMillis(), timeInterval)
    }

    fun getFormatedTime(timeMillis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss:SSS"): String {
        val instant = Instant.ofEpochMilli(timeMillis)
        // Uses the system default time zone, so the same millis format differently on devices in
        // other zones.
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(instant)
    }
}
