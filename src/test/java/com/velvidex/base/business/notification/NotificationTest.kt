/*
 * Robolectric test of the app's resident notification and its tap. With an empty channel, the lock
 * off and permission granted, NotificationUtils.show posts from a BrowserActivity. The saved tap
 * intent is then replayed into GangplankActivity, which must finish at once and start
 * BrowserActivity again.
 */
package com.velvidex.base.business.notification

import android.Manifest
import android.app.NotificationManager
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ShellTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun residentNotificationBringsTheAppBack() {
        val app = RuntimeEnvironment.getApplication()
        ShellTests.channel("")
        AppCache.Lock.setLock(false)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val page = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()

        NotificationUtils.show(page)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(666)
        // The PendingIntent's saved intent is what a tap would fire.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val gangplank = Robolectric.buildActivity(GangplankActivity::class.java, tap).setup().get()

        assertTrue(gangplank.isFinishing)
        assertEquals(BrowserActivity::class.java.name, shadowOf(gangplank).nextStartedActivity.component?.className)
    }
}
