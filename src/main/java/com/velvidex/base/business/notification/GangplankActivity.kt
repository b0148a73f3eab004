/*
 * Acts as a trampoline that the resident notification opens. onCreate looks up BaseApp.topActivity
 * and either brings the app's existing task to the front or, when none is recorded, starts the
 * package launch intent. It then finishes itself in every case. bring2Front tries the app's own
 * task list first, then the running-task list, and finally starts the top activity's class again.
 */
package com.velvidex.base.business.notification

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

// 唤起应用 Activity
class GangplankActivity : AppCompatActivity() {

    @Suppress("DEPRECATION")
    private fun bring2Front(currentActivity: Activity) {
        try {
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Android 10 及以上：尝试复用已有的 AppTask
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val appTasks = activityManager.appTasks
                if (appTasks.isNotEmpty()) {
                    // Only the first task in appTasks is moved, and returning afterwards skips the
                    // running-task lookup below.
                    val task = appTasks.iterator().next()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activityManager.moveTaskToFront(
                            task.taskInfo.taskId,
                            ActivityManager.MOVE_TASK_WITH_HOME
                        )
                    }
                    return
                }
            }
            // 遍历最近任务，找到属于自己的任务并移动到前台
            val taskInfoList = activityManager.getRunningTasks(10)
            // Reached below Android 10 or when appTasks is empty. The first of up to 10 tasks
            // whose top activity belongs to this package is moved to the front.
            for (taskInfo in taskInfoList) {
                val topActivity = taskInfo.topActivity
                if (topActivity != null && topActivity.packageName == packageName) {
                    activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME)
                    return
                }
            }
            // 兜底方案：直接启动当前 Activity
            val intent = Intent(this, currentActivity.javaClass)
            // Fallback when no task matched: starts a new instance of the recorded top activity's
            // class from this activity.
            startActivity(intent)
        } catch (e: Exception) {
            // Any failure is only printed, and onCreate still finishes this activity afterwards.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mActivity = BaseApp.topActivity
        if (mActivity != null) {
            bring2Front(mActivity)
        } else {
            MLog.e("GangplankActivity", "not find top Activity")
            // 进程已重启，没有页面：从启动页打开
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        }
        // Called on every path, so this activity never remains on screen.
        finish()
    }
}
