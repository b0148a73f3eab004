/*
 * Posts a resident notification with a custom layout, and tapping it opens GangplankActivity. show
 * gates this on the lock state, the app flavor and the POST_NOTIFICATIONS permission before
 * calling showNotification. showNotification creates the channel and posts the notification.
 */
package com.velvidex.base.business.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.velvidex.base.R
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.tool.permissions.MPermissionUtils

/**
 * 常驻通知
 */
object NotificationUtils {

    fun showNotification(context: Context) {
        val notificationManager =
            context.getSystemService(NotificationManager::class.java)
        val channelId = "resident_notification_id"
        val channel = NotificationChannel(
            channelId, "消息通知", NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = "resident_notification_id"
        // Creating a channel that already exists does not change its importance, so doing this on
        // every call is harmless.
        notificationManager.createNotificationChannel(channel)

        // 创建 PendingIntent
        val intent = Intent(context, GangplankActivity::class.java)
        // Needed because the activity is launched from a PendingIntent outside any existing
        // activity task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates one PendingIntent.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(RemoteViews(context.packageName, R.layout.notification_layout))
            .build()
        // A fixed id means repeated calls replace the same notification instead of adding another
        // one.
        notificationManager.notify(666, notification)
    }

    fun show(context: Context) {
        if (!AppCache.Lock.isLock() && !FlavorUtils.isClipApp()) {
            MPermissionUtils.get(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
                object : MPermissionUtils.Callback {
                    override fun onGranted() {
                        showNotification(context)
                    }

                    // A denial is ignored: no notification is posted and nothing is retried.
                    override fun onDenied() {
                    }
                }
            )
        }
    }
}
