/*
 * Opens mobile QQ's join-group page for a group key through a fixed deep link. Without a key, or
 * without a QQ app that can handle the link, it shows a toast and returns false.
 */
package com.velvidex.b.base.tool

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.velvidex.base.library.tool.MToast

/**
 * 加 QQ 群：key 为群的 Android key，交给手机 QQ 打开加群页
 */
object QQUtils {

    fun joinQQGroup(activity: Activity, key: String?, qq: String?): Boolean {
        // With no key, only the group number is shown to the user, so they can join manually.
        if (key.isNullOrBlank()) {
            MToast.show("QQ群号：$qq")
            return false
        }
        val intent = Intent()
        // The key is appended as-is to the end of the fixed URI, without further encoding.
        intent.data = Uri.parse(
            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key"
        )
        // An ActivityNotFoundException from a missing or unsupported QQ lands here.
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            MToast.show("未安装手机QQ或安装的版本不支持")
            false
        }
    }
}
