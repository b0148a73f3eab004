/*
 * Handles vivo push callbacks. A notification click with skipType 3 has its skipContent parsed as
 * an intent URI. Explicit components from other packages are rejected, the intent is pinned to
 * this app with URI grant flags removed, and then it is launched. Reg IDs go to
 * AppVivoPush.saveRegIdIfNeeded, and pass-through messages are only logged.
 */
package com.velvidex.base.business.push.vivo

import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.velvidex.base.library.tool.log.MLog

class VivoPushMessageReceiver : OpenClientPushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context, message: UPSNotificationMessage) {
        if (message.skipType != 3) {
            // 仅处理 skipType=3
            return
        }

        val skipContent = message.skipContent
        if (skipContent.isNullOrBlank()) {
            return
        }

        try {
            // Parse errors and launch failures both end in the catch below, which only logs them.
            val intent = Intent.parseUri(skipContent, Intent.URI_INTENT_SCHEME)
            val component = intent.component
            // An intent with no component is allowed through; it is confined to this package
            // further down.
            if (component != null && component.packageName != context.packageName) {
                MLog.e("VivoPush", "click jump ignored: ${component.packageName}")
                return
            }
            // Clearing the selector and setting the package keeps intent resolution within this
            // app.
            intent.selector = null
            intent.`package` = context.packageName
            // ANDing with the inverted mask clears the four URI grant flags and keeps every other
            // flag.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            // The launch comes from a receiver context rather than an activity, so the new-task
            // flag is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            MLog.e("VivoPush", "click jump error: ${e.message}")
        }
    }

    override fun onReceiveRegId(context: Context, regId: String) {
        MLog.d("VivoPush", "onReceiveRegId: $regId")
        AppVivoPush.saveRegIdIfNeeded(regId)
    }

    override fun onTransmissionMessage(context: Context?, message: UnvarnishedMessage?) {
        MLog.d("VivoPush", "onTransmissionMessage: ${message?.message}")
    }
}
