/*
 * Tracks whether the task attached to one native ad has been done and tells an
 * AdTaskStatusListener once. The task type comes from the ad's extraInfo "task_action". Download
 * and install are judged from appStatus or the navigation action in onADStatusChanged. Browsing is
 * timed: a status change starts the clock, and onResume adds up the elapsed time until the
 * ten-second minimum is reached.
 */
package com.velvidex.b.base.ad.render

import android.os.SystemClock
import com.qq.e.ads.nativ.NativeUnifiedADData

class TaskManager(adData: NativeUnifiedADData) {
    /**
     * A missing or non-string action becomes "0", which leaves the task inactive.
     */
    private var mTaskAction: String = adData.extraInfo["task_action"] as? String ?: "0"
    /**
     * The fallback calls getTaskName, which reads mTaskAction. That works because mTaskAction is
     * declared, and so initialized, first.
     */
    private var mTaskActionName: String = adData.extraInfo["task_action_name"] as? String ?: getTaskName()
    private var mActive: Boolean = mTaskAction != "0"
    private var mAdData: NativeUnifiedADData? = adData
    private var mTaskStatusListener: AdTaskStatusListener? = null
    /**
     * Once set, both onADStatusChanged and onResume return at once, so each completion is reported
     * at most once.
     */
    private var mIsRewarded = false

    /**
     * 浏览任务开始计时的系统时间， 如果浏览了，则这个值会一直保存，这样在广告点击后，
     * 用户按了home键退出了广告页，再回到应用里时，能继续进行浏览计时。
     * 注意，onResume里如果符合处理条件，需要把这个值重置为0。
     */
    private var mViewStartTimestampMs: Long = 0
    /**
     * Sums time over several leave-and-return visits to the ad page.
     */
    private var mRewardViewAccumulatedTimeMs: Long = 0

    private fun getTaskName(): String {
        return when (mTaskAction) {
            "1" -> "去下载拿奖励" //任务类型，1:下载，2:安装，3:浏览10秒
            "2" -> "去安装拿奖励"
            "3" -> "去浏览10秒拿奖励"
            else -> "未知任务"
        }
    }

    fun active(): Boolean {
        return mActive
    }

    /**
     * After this, onADStatusChanged must not be called, because it asserts mAdData and the
     * listener are non-null.
     */
    fun destroy() {
        mTaskStatusListener = null
        mAdData = null
    }

    // 以下给广告绑定方调用
    fun onADStatusChanged() {
        if (mIsRewarded) {
            return
        }
        val curNavigationAction = mAdData!!.extraInfo["navigation_action"] as String?
        when (mTaskAction) {
            "1" -> if (8 == mAdData!!.appStatus || "NAVIGATE" == curNavigationAction) {
                mTaskStatusListener!!.onDownloadCompleted()
                mIsRewarded = true
            }
            "2" -> if (1 == mAdData!!.appStatus) {
                mTaskStatusListener!!.onInstallCompleted()
                mIsRewarded = true
            }
            "3" -> if ("NAVIGATE" == curNavigationAction) {
                // Browsing only starts the clock here. Completion is checked in onResume.
                mViewStartTimestampMs = SystemClock.elapsedRealtime()
            }
            else -> {
                // do nothing
            }
        }
    }

    //  onResume需要在广告绑定方UI页面的onResume里调用
    fun onResume() {
        if (mIsRewarded) {
            return
        }
        if ("3" == mTaskAction && mViewStartTimestampMs > 0) {
            val curSysTime = SystemClock.elapsedRealtime()
            // If the clock started at 5000 ms and resume comes at 12000 ms, 7000 ms is added and
            // the total is still below 10000. A later 4000 ms visit brings it to 11000, which
            // completes the task.
            mRewardViewAccumulatedTimeMs += curSysTime - mViewStartTimestampMs
            // 注意：在进行浏览累积时间验证之前，要将起始时间重置为0
            mViewStartTimestampMs = 0
            if (mRewardViewAccumulatedTimeMs >= TaskManager.Companion.MIN_REWARD_VIEW_DURATION_MS) {
                mTaskStatusListener!!.onViewCompleted()
                mIsRewarded = true
            }
        }
    }

    fun setAdTaskStatusListener(mTaskStatusListener: AdTaskStatusListener?) {
        this.mTaskStatusListener = mTaskStatusListener
    }

    companion object {
        private const val MIN_REWARD_VIEW_DURATION_MS: Long = 1000 * 10
    }
}
