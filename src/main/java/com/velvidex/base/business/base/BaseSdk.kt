/*
 * Runs the app's SDK setup in two phases: before privacy consent it only initializes MMKV storage,
 * and after consent it starts crash reporting, the sensor stats SDK and device-ID lookup side by
 * side. The post-consent path waits at most three seconds for the three tasks, logs and reports
 * any timeout or failure, then calls the caller's callback once.
 */
package com.velvidex.base.business.base

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.BuglyUtils
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import data.AdConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object BaseSdk {

    /**
     * 隐私后初始化
     */
    fun initAfterPrivacy(callBack: MCallBackProcess) {
        // supervisorScope keeps one failing async child from cancelling the others; the exception
        // surfaces only through awaitAll.
        CoroutineScope(Dispatchers.Main).launch { supervisorScope {
            val bugly = async {
                //bugly初始化
                BuglyUtils.init()
            }
            val stat = async {
                MStat.initSensorSdk()
            }
            val oaid = async {
                // Bridges MDevice's callback into a suspend point, so this child finishes only
                // when onProcessComplete fires.
                suspendCoroutine<Boolean> { continuation ->
                    MDevice.init(object : MCallBackProcess {
                        override fun onProcessComplete() {
                            // did is written before resuming, so anything that runs after this
                            // child completes already sees the OAID.
                            AdConfig.did = MDevice.getOaid()
                            continuation.resume(true)
                        }
                    })
                }
            }
            try {
                // Only the waiting is cancelled at 3000 ms; the three async children are not
                // cancelled by this timeout.
                withTimeout(3000) {
                    // 等待所有异步操作完成，但最多只等待3秒
                    awaitAll(bugly, stat, oaid)
                }
            } catch (e: Exception) {
                // A timeout, or a part that failed: the next step runs either way.
                MLog.e("初始化超时，请检查 $e");
                MStatNew.hitOtherError("initAfterPrivacy 初始化超时，请检查 $e");
            }
            // Called in every case: all three finished, the 3-second timeout, or a failed part.
            callBack.onProcessComplete()
        } }
    }

    /**
     * 隐私前初始化
     */
    fun initBeforePrivacy() {
        //MMKV 初始化
        MMKV.initialize(BaseApp.instance, MMKVLogLevel.LevelError)
    }

}
