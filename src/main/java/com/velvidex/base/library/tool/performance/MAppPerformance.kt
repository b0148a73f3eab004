/*
 * Gathers memory and battery readings into one JSON object and passes its string to
 * MStatNew.uploadAppPerformance, either once on demand or from a background loop. Both paths run
 * report on the IO dispatcher. report turns any exception into a log line, so a failed reading or
 * upload skips that one report without ending the loop.
 */
package com.velvidex.base.library.tool.performance

import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 描述：应用性能上报（内存 + 电池），经 MStatNew.uploadAppPerformance 发出
 */
object MAppPerformance {

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private const val PERIOD_MILLIS = 5 * 60 * 1000L

    /**
     * Only one periodic loop runs per process, however often reportPeriodic is called.
     */
    private var periodicJob: Job? = null

    /**
     * Sizes are read from the file system, so the report is built on the IO dispatcher.
     */
    fun reportImmediately() {
        CoroutineScope(Dispatchers.IO).launch { report() }
    }

    fun reportPeriodic() {
        // A loop that has finished or been cancelled lets a new one start.
        if (periodicJob?.isActive == true) return
        periodicJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // The delay comes first, so the first periodic report arrives five minutes after
                // the call, not at once.
                delay(PERIOD_MILLIS)
                report()
            }
        }
    }

    private fun report() {
        try {
            val json = JSONObject()
                .put("totalPss", MMemory.getAppTotalPssMemory())
                .put("javaHeap", MMemory.getJavaHeapMemoryUsage())
                .put("dataAndCache", MMemory.getDataAndCacheSize())
                .put("installSize", MMemory.getInstallPackageSize())
                .put("batteryLevel", MBattery.batteryLevel.toDouble())
                .put("batteryTemperature", MBattery.batteryTemperature.toDouble())
                .put("batteryIsCharging", MBattery.batteryIsCharging)
            MStatNew.uploadAppPerformance(json.toString())
        } catch (e: Exception) {
            MLog.e("MAppPerformance", "report error: $e")
        }
    }
}
