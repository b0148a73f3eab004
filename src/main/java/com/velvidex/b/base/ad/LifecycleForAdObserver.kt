/*
 * Reports a START_APP action through GDTAction.logAction each time any activity resumes, except
 * while the stored app_first_open flag is true. Constructing the observer registers it for
 * activity callbacks on BaseApp.instance. Each new instance therefore adds another registration
 * and another report per resume.
 */
package com.velvidex.b.base.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver

import com.qq.gdt.action.GDTAction
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

class LifecycleForAdObserver : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    init {
        BaseApp.instance.registerActivityLifecycleCallbacks(this)

    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // A missing flag counts as true, so nothing is reported until app_first_open is stored as
        // false.
        if (!MStore.getBoolean("app_first_open", true)){
            MLog.d(
                "GDTLifecycleObserver",
                "onActivityResumed: 上报 " + activity.javaClass.simpleName
            )
            GDTAction.logAction("START_APP")
        }else{
            MLog.e(
                "GDTLifecycleObserver",
                "onActivityResumed: 未上报，首次打开 " + activity.javaClass.simpleName
            )
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
