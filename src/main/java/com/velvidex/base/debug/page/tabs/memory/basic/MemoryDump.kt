/*
 * Collects system, JVM heap and per-process memory figures as text lines for the debug page. Each
 * figure is formatted into a string and passed to MemoryLog.showLog. getMemoryInfo clears
 * MemoryLog at the start and returns its list at the end. Param joins labelled values into a
 * single line.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.velvidex.base.debug.page.base.CommonData

object MemoryDump {
    /**
     * Bytes per megabyte, held as a Double so that byte counts divide into fractional MB:
     * 536870912 / MB_SIZE = 512.0.
     */
    private const val MB_SIZE = (1024 * 1024).toDouble()

    fun getMemoryInfo(activity: Activity): ArrayList<CommonData<String, String>> {
        // Clears the shared line list so that lines from the previous refresh are not repeated.
        MemoryLog.start()
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        MemoryLog.showLog("系统内存信息: ")
        // 每个进程正常情况下的可用最大内存（单位M）
        val memory = am.memoryClass
        // 某些机器可以申请 largeHeap 的大内存（单位M）
        val largeMemory = am.largeMemoryClass
        // Produces a line such as "sysInfo| memory: 256 | large: 512 | ". The trailing separator
        // stays because gen returns the builder's text unchanged.
        MemoryLog.showLog(Param().add("sysInfo| memory", memory).add("large", largeMemory).gen())
        // 系统内存信息
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        val param = Param()
        // 1.totalMem 系统总内存
        MemoryLog.showLog(param.add("detail| totalMem", info.totalMem * 1.0 / MB_SIZE)
            // 2.availMem 系统可用内存
            .add("availMem", info.availMem * 1.0 / MB_SIZE)
            // 3.lowMemory 系统是否处于低内存运行
            .add("lowMemory", info.lowMemory)
            // 4.threshold 导致内存不足的可用内存阈值
            .add("threshold", info.threshold * 1.0 / MB_SIZE).gen())
        // 获得单个App的最大内存
        val maxMemory = Runtime.getRuntime().maxMemory() * 1.0 / MB_SIZE
        val totalMemory = Runtime.getRuntime().totalMemory() * 1.0 / MB_SIZE
        val freeMemory = Runtime.getRuntime().freeMemory() * 1.0 / MB_SIZE

        MemoryLog.showLog("")
        MemoryLog.showLog("JVM 堆内存信息：")
        MemoryLog.showLog("maxMemory：" + maxMemory.toFloat())
        MemoryLog.showLog("totalMemory：" + totalMemory.toFloat())
        MemoryLog.showLog("freeMemory：" + freeMemory.toFloat())

        // 通过获取 Memory 信息
        val memInfo: Array<Debug.MemoryInfo> = am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))

        // 当前进程的内存
        MemoryLog.showLog("")
        MemoryLog.showLog("当前进程内存信息(单位M)：")

        val memoryStats = memInfo[0].memoryStats
        for ((key, value1) in memoryStats) {
            var value = value1
            try {
                // memoryStats values are kilobyte strings. Positive ones become whole MB through
                // integer division, so "1500" becomes "1". Zero or negative values stay as they
                // are. Non-numeric text throws, the stack trace is printed, and the value is left
                // unchanged.
                if (value.toInt() > 0) {
                    value = (value.toInt() / 1024).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            MemoryLog.showLog("$key：$value")
        }

        // 多进程
        MemoryLog.showLog("")
        MemoryLog.showLog("多进程共享内存信息(单位M)：")
        // The total fields are KB ints, so dividing by 1024 truncates: 2047 prints as 1.
        MemoryLog.showLog("total：" + memInfo[0].totalPss / 1024)
        MemoryLog.showLog("private_clean：" + memInfo[0].totalPrivateClean / 1024)
        MemoryLog.showLog("private_dirty：" + memInfo[0].totalPrivateDirty / 1024)
        MemoryLog.showLog("shared_clean：" + memInfo[0].totalSharedClean / 1024)
        MemoryLog.showLog("shared_dirty：" + memInfo[0].totalSharedDirty / 1024)

        // This returns MemoryLog's own list, not a copy, so the next call's start also empties the
        // list the caller holds.
        return MemoryLog.getData()
    }

    class Param {
        private val mBuilder = StringBuilder()

        fun add(msg: String?, v: Any?): Param {
            mBuilder.append("$msg: $v | ")
            return this
        }

        fun gen(): String {
            return mBuilder.toString()
        }
    }
}
