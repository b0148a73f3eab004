package com.velvidex.base.library.tool.performance

import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 应用性能上报：内存、存储、电池
 */
object MAppPerformance {

    private var periodicJob: Job? = null

    fun reportImmediately() {
        val json = JSONObject()
            .put("totalPss", MMemory.getAppTotalPssMemory())
            .put("javaHeap", MMemory.getJavaHeapMemoryUsage())
            .put("installPackageSize", MMemory.getInstallPackageSize())
            .put("dataAndCacheSize", MMemory.getDataAndCacheSize())
            .put("batteryLevel", MBattery.batteryLevel.toDouble())
            .put("batteryTemperature", MBattery.batteryTemperature.toDouble())
            .put("batteryIsCharging", MBattery.batteryIsCharging)
        MStatNew.uploadAppPerformance(json.toString())
    }

    /**
     * 每分钟上报一次，重复调用只保留一个循环
     */
    fun reportPeriodic() {
        if (periodicJob?.isActive == true) return
        periodicJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(60000)
                reportImmediately()
            }
        }
    }
}
