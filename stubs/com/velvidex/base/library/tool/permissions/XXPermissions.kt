// Stand-in for the XXPermissions library (com.hjq.permissions): asks the activity for the permissions and reports
// granted or denied once the activity is back in front (after the system's permission dialog).
package com.velvidex.base.library.tool.permissions

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}

class XXPermissions private constructor(private val context: Context) {

    private val permissions = mutableListOf<String>()

    companion object {
        private const val REQUEST_CODE = 1025

        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)
    }

    fun permission(permission: String): XXPermissions {
        permissions.add(permission)
        return this
    }

    fun request(callback: OnPermissionCallback) {
        if (permissions.all { isGranted(it) }) {
            callback.onGranted(permissions.toMutableList(), true)
            return
        }
        val activity = findActivity(context)
        if (activity == null || activity.isFinishing) {
            callback.onDenied(permissions.filterNot { isGranted(it) }.toMutableList(), false)
            return
        }
        // Instead of receiving the permission result through an added fragment as the library
        // does, this stub waits for the activity to be paused and then resumed and only then
        // re-checks each permission, so no callback comes if the activity is never paused.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var paused = false
            override fun onActivityPaused(a: Activity) {
                if (a === activity) paused = true
            }

            override fun onActivityResumed(a: Activity) {
                if (a !== activity || !paused) return
                activity.application.unregisterActivityLifecycleCallbacks(this)
                report(activity, callback)
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) activity.application.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
        activity.requestPermissions(permissions.filterNot { isGranted(it) }.toTypedArray(), REQUEST_CODE)
    }

    private fun report(activity: Activity, callback: OnPermissionCallback) {
        val granted = permissions.filter { isGranted(it) }.toMutableList()
        val denied = permissions.filterNot { isGranted(it) }.toMutableList()
        if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
        if (denied.isNotEmpty()) {
            callback.onDenied(denied, denied.any { !activity.shouldShowRequestPermissionRationale(it) })
        }
    }

    private fun isGranted(permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
