/*
 * Runs the game screen: init stores the activity and bridge, lays a full-screen loading overlay
 * over the activity's content, records open-game stats, and schedules the real-name dialog and a
 * notification for 3 s after the main queue first goes idle. hideStartLoadingView later hides the
 * overlay and requests a channel value, which is retried up to three times on failure or when the
 * server asks for it. Lifecycle hooks keep the shared foreground flag current, and calls to JS are
 * forwarded to the bridge. init must run before either loading-view method, because gameActivity
 * is lateinit and reading it earlier throws.
 */
package com.velvidex.b.base.js.base

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.tool.RealNameUtils
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStoreHelper
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

import database.ApmReporter

class GameHandler {
    /**
     * 游戏所在界面
     */
    private var bridge: IBridge? = null
    private val tag = "GameHandler"

    /**
     * Bound to the main looper, so retries and the delayed dialog run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val maxRetryCount = 3 // 最大重试次数
    /**
     * Indexed by retryReqCount, so it needs at least maxRetryCount entries.
     */
    private val retryDelays = listOf(30000L, 30000L, 60000L) // 重试延迟，单位毫秒 30s、30s、60s
    /**
     * Only ever incremented, so at most three retries happen over this instance's life, even
     * across several hideStartLoadingView calls.
     */
    private var retryReqCount = 0

    companion object {

        var onAppActivityFronted: Boolean = false

        /**
         * SYNCHRONIZED lazy creates exactly one instance, even when first accessed from several
         * threads at once.
         */
        val instance: GameHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameHandler()
        }

        /**
         * Assigned only by init through the private setter.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var gameActivity: Activity
            private set

    }

    /**
     * Returns null until init has supplied a bridge.
     */
    fun getContainer(): ViewGroup? {
        return bridge?.getContainer()
    }

    private fun onOpenGamePage() {
        showStartLoadingView()
        MStatOld.enterGame()
        MStatNew.hitOpenGame()
    }

    private fun shouldShowRealNameDialog(): Boolean {
        val hasRealNameAuthConfig = ShellConfigUtils.hasRealNameAuthConfig()
        val realNameAuthEnabled = ShellConfigUtils.isRealNameAuthEnabled()
        // True only when locked and the real-name config is either absent or enabled; locked with
        // the config present but disabled gives false.
        return AppCache.Lock.isLock() && (hasRealNameAuthConfig.not() || realNameAuthEnabled)
    }

    fun hideStartLoadingView() {
        gameActivity.runOnUiThread {
            MLog.d(tag, "hideStartLoadingView")
            MStoreHelper.saveEnterGameBefore()
            // If the overlay was never shown, loadingView is null and the hide step does nothing.
            loadingView?.visibility = View.GONE

            // Each call starts a new request chain that shares the same retry counter.
            reqGdtChannel()
        }
    }

    private fun reqGdtChannel() {
        MNet.getGdtChannel(object : MCallbackNet<GdtGuiYinData> {
            override fun onSuccess(result: GdtGuiYinData) {
                MLog.d(tag, "getGdtChannel success: $result")
                ApmReporter.report("gdtChannel", "success: $result")
                // A positive dsp is accepted. Otherwise retry decides what happens: 0 stops, 1
                // schedules another attempt, and any other value is only logged.
                if (result.dsp > 0) {
                    MLog.d(tag, "getGdtChannel success, channel: ${result.dsp}")
                    MixAdManager.setGDTGyChannel(result.dsp)
                } else {
                    MLog.d(tag, "getGdtChannel success, but no valid channel, retry: ${result.retry}, dsp: ${result.dsp}")
                    when (result.retry) {
                        0 -> {
                            if (result.dsp == 0) {
                                // retry=0 且 dsp=0：不处理
                            }
                        }
                        1 -> {
                            // 继续调用接口，最多3次
                            retryReq()
                        }
                        else -> {
                            // 处理其他意外case
                            MLog.e(tag, "getGdtChannel unexpected response: retry=${result.retry} dsp=${result.dsp}")
                        }
                    }
                }
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                ApmReporter.report("gdtChannel", "failed: errorCode=$errorCode errorInfo=$errorInfo")
                MLog.e(tag, "getGdtChannel failed: errorCode:$errorCode errorInfo:$errorInfo")
                retryReq()
            }

            // Schedule trace: count 0 waits 30 s, count 1 waits 30 s, count 2 waits 60 s; once the
            // count reaches 3, nothing more is posted.
            private fun retryReq() {
                MLog.d(tag, "getGdtChannel retry count: $retryReqCount")
                // The count is checked and incremented when the retry is scheduled.
                if (retryReqCount < maxRetryCount) {
                    // 执行重试
                    val delay = retryDelays[retryReqCount]
                    retryReqCount++
                    val attempt = retryReqCount
                    handler.postDelayed({
                        MLog.d(tag, "getGdtChannel 第 $attempt 次重试")
                        reqGdtChannel()
                    }, delay)
                } else {
                    // 达到最大重试次数
                    MLog.d(tag, "getGdtChannel max retry, stop retrying")
                }
            }
        })
    }

    fun onGameLoadOverAndStart(duration: Int) {
        MLog.d(tag, "onGameLoadOverAndStart")

        MStatNew.hitGameLoadOver(duration)
    }

    private var loadingView: View? = null

    /**
     * 显示启动游戏的loading层
     */
    private fun showStartLoadingView() {
        gameActivity.run {
            runOnUiThread {
                MLog.d(tag, "showStartLoadingView")
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val loadBgRes = if (AppCache.Lock.isLock()) R.layout.layout_load_bg_lock else R.layout.layout_load_bg
                // Inflated without a parent, then placed over the existing content by
                // addContentView with MATCH_PARENT on both sides.
                loadingView = LayoutInflater.from(this).inflate(loadBgRes, null)
                addContentView(loadingView, params)
            }
        }
    }

    fun init(activity: Activity, bridge: IBridge) {
        // Must be assigned before onOpenGamePage, because showStartLoadingView reads gameActivity.
        gameActivity = activity
        this.bridge = bridge

        onOpenGamePage()
        activity.runOnUiThread {
            MAppPerformance.reportPeriodic()
            // Returning false removes the idle handler after its first run, so the dialog check
            // and the notification are scheduled only once per init.
            Looper.myQueue().addIdleHandler {
                handler.postDelayed({
                    if (shouldShowRealNameDialog()) {
                        RealNameUtils.showRealNameDialog(activity)
                    }
                    NotificationUtils.show(activity)
                }, 3000)
                return@addIdleHandler false
            }
        }
    }

    fun onActivityPause() {
        onAppActivityFronted = false
    }

    fun onActivityResume() {
        onAppActivityFronted = true
        DebugPlugin.instance.showDebugPlugin(5000)
    }

    fun onNewIntent() {
        MixAdManager.isAdSdkValid()
    }

    fun nativeCallJsFunction(jsFunctionNameStr: String?, dataValue: String?) {
        // Does nothing if init has not yet supplied a bridge.
        bridge?.nativeCallJsFunction(jsFunctionNameStr, dataValue)
    }
}
