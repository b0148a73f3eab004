/*
 * Implements every activity lifecycle callback as a no-op except creation and destruction, which
 * log the activity's simple class name under the BaseApp tag; being abstract, it lets subclasses
 * override only the callbacks they need.
 */
package com.velvidex.base.business.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.velvidex.base.library.tool.log.MLog

abstract class DefaultActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MLog.d(
            "BaseApp",
            "activity：[" + activity::class.simpleName + " onCreated" + "]"
        )
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Pairs with the creation log so each activity's lifetime is bracketed by two matching lines
     * in the output.
     */
    override fun onActivityDestroyed(activity: Activity) {
        MLog.d(
            "BaseApp",
            "activity：[" + activity::class.simpleName + " onDestroyed" + "]"
        )
    }
}
