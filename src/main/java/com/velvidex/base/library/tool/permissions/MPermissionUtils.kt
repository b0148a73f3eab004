/*
 * Requests a single runtime permission through XXPermissions and passes the outcome on to the
 * caller's two-method Callback, logging each result along the way.
 */
package com.velvidex.base.library.tool.permissions

import android.content.Context
import com.velvidex.base.library.tool.log.MLog

object MPermissionUtils {


    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    fun get(context: Context, permission: String, callback: Callback) {

        //permission: Manifest.permission.xxx
        XXPermissions.with(context)
            .permission(permission)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    MLog.d("PermissionUtils", "有权限")
                    callback.onGranted()
                }

                // The caller's onDenied runs before anything is logged, and it fires the same way
                // whether never is true or false, so the callback alone does not show whether the
                // denial is permanent.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                    callback.onDenied()
                    if (never) {
                        MLog.d("PermissionUtils", "被永久拒绝授权，如需权限请提示用户手动开启权限")
                    } else {
                        MLog.d("PermissionUtils", "获取权限失败")
                    }
                }

            })
    }


}
