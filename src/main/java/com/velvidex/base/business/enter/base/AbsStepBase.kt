/*
 * Records the timing and statistics for one startup step and offers the exits a step can take.
 * doStep stores a start timestamp, logs the start and reports a start hit. doNextStep logs the
 * elapsed time and reports an end hit that carries the same timestamp, so a subclass must run
 * super.doStep before doNextStep. The doEnter helpers open the A page or the game page through the
 * held activity, or hand the B flow to a new StepBStart.
 */
package com.velvidex.base.business.enter.base

import android.app.Activity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.enter.after.StepBStart
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.tool.BuglyUtils
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.lang.ref.WeakReference

/**
 * 应用启动步骤基类
 *
 * @param weakActivity 弱引用Activity
 */
abstract class AbsStepBase(
    var weakActivity: WeakReference<Activity>,
) : IStep {
    /**
     * Zero until doStep sets it, so calling doNextStep first measures from zero instead of from
     * the step's start.
     */
    private var stepStartTimestamp: Long = 0

    override fun doNextStep() {
        // Duration is the current reading minus the start, e.g. start 1000 and end 1350 logs 350.
        MLog.d("步骤[${getStepName()}]结束 耗时：${MTime.getElapsedRealtime() - stepStartTimestamp}")
        MStatNew.hitEnterStep(getStepName(), false, stepStartTimestamp)
    }

    override fun doStep() {
        stepStartTimestamp = MTime.getElapsedRealtime()
        MLog.d("步骤[${getStepName()}]开始")
        MStatNew.hitEnterStep(getStepName(), true)
    }

    /**
     * 打开A页面
     */
    fun doEnterA() {
        // Only non-debug builds close the crash tool before the A page opens.
        if (!BaseApp.isDebug) {
            BuglyUtils.close()
        }
        // If the activity has already been collected, no page opens and nothing fails.
        weakActivity.get()?.let {
            BaseApp.appFunc.openAPage(it)
        }
    }

    /**
     * 进入B流程
     */
    fun doEnterB() {
        if (FlavorUtils.isClipApp()) {
            BaseApp.appFunc.initClipAppData()
        }
        // The B flow continues in a new step that shares this weak activity reference, after any
        // clip-app data is set up.
        StepBStart(weakActivity).doStep()
    }

    /**
     * 打开游戏页面
     */
    fun doEnterGame() {
        weakActivity.get()?.let {
            BaseApp.appFunc.openGamePage(it)
        }
    }

    /**
     * 获取当前步骤名称，用于日志打印和统计
     */
    abstract fun getStepName(): String
}
