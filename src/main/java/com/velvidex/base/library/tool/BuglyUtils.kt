/*
 * Wraps the crash-reporting client held by BaseApp. init registers a callback that turns each
 * crash into a JSON record and sends it through MStatNew. postCatchedException forwards handled
 * exceptions, but only outside debug builds. close and testCrash delegate straight to the client.
 */
package com.velvidex.base.library.tool

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import native_.ReportJson
import native_.put

object BuglyUtils {
    private const val TAG = "BuglyUtils"

    @JvmStatic
    fun postCatchedException(e: Throwable) {
        // While BaseApp.isDebug is true, handled exceptions are dropped and nothing is posted.
        if (!BaseApp.isDebug) {
            BaseApp.bugly.postCatchedException(e)
        }
    }

    fun close() {
        BaseApp.bugly.close()
    }

    fun init() {
        BaseApp.bugly.init(
            BaseApp.instance,
            BaseApp.appInfo.buglyConf(),
            BaseApp.appInfo.oaid(),
            BaseApp.isDebug
        ) { crashType, _, errorMessage, errorStack ->
            try {
                // Builds the record from the callback arguments under the keys crashType, error
                // and stack; the second callback argument is ignored.
                val errorReportJson = ReportJson().apply {
                    put("crashType", crashType)
                    put("error", errorMessage)
                    put("stack", errorStack)
                }
                MStatNew.hitCrash(errorReportJson.toJson().toString())
            } catch (e: Exception) {
                MLog.e(TAG, "Bugly上报异常：$e")
            }
        }
    }

    fun testCrash() {
        BaseApp.bugly.testCrash()
    }
}
