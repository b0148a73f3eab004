/*
 * Robolectric tests for PushManager's OPPO and vivo channels and the vivo push receiver. Each
 * registration test picks a channel through ShellTests, starts a server and keeps it in the server
 * field so stop can shut it down. It then calls initPush or reRegister again and checks that the
 * backend got exactly one register-id upload, equal to the id in MStore. vivoPush sends the
 * broadcast the vivo client would deliver and idles the main looper so the receiver runs.
 */
package com.velvidex.base.business.push

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import backend.AppBackendServer
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.PushKeyCache
import com.velvidex.base.business.net.bean.PushKey
import com.velvidex.base.business.utlis.ShellTests
import com.velvidex.base.library.tool.MStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable because the click test starts no server.
     */
    private var server: AppBackendServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** What the vivo push service hands the app's receiver. */
    private fun vivoPush(type: String, extras: Intent.() -> Unit) {
        app.sendBroadcast(Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.packageName)
            .putExtra("type", type).apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun oppoUploadsItsRegisterIdOnce() {
        ShellTests.channel("oppo_store")
        val server = ShellTests.server().also { server = it }
        // The OPPO channel needs an app key in PushKeyCache before it can register.
        PushKeyCache.savePushKeys(listOf(PushKey(appKey = "ok-1", appSecret = "secret-1", type = "oppo")))

        PushManager.INSTANCE.initPush()
        // Waits until the register id is stored before the repeated calls.
        ShellTests.waitFor { MStore.getString("key_push_id").isNotBlank() }
        PushManager.INSTANCE.initPush()
        PushManager.INSTANCE.reRegister()
        // Gives any upload the repeated calls might trigger time to reach the server before
        // counting.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, server.reports["/push/message/saveRegisterId"]?.get())
        assertEquals(MStore.getString("key_push_id"), server.pushIds.values.single())
    }

    @Test
    fun vivoUploadsItsRegIdOnce() {
        ShellTests.channel("vivo")
        val server = ShellTests.server().also { server = it }

        PushManager.INSTANCE.initPush()
        ShellTests.waitFor { MStore.getString("key_push_id_vivo").isNotBlank() }
        // Delivers the stored regId again through the receiver, which must not lead to a second
        // upload.
        vivoPush("regId") { putExtra("regId", MStore.getString("key_push_id_vivo")) }
        PushManager.INSTANCE.reRegister()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, server.reports["/push/message/vivo/register"]?.get())
        assertEquals(MStore.getString("key_push_id_vivo"), server.pushIds.values.single())
    }

    @Test
    fun vivoNotificationOpensOnlyTheAppsOwnScreens() {
        fun click(target: ComponentName) = vivoPush("click") {
            putExtra("skipType", 3)
            // skipType 3 with an intent URI asks the receiver to open the named component.
            putExtra("skipContent", Intent().setComponent(target).toUri(Intent.URI_INTENT_SCHEME))
        }
        click(ComponentName("com.other.app", "com.other.app.MainActivity"))
        // A component in another package starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        click(ComponentName(app, BrowserActivity::class.java))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component?.className)
        // The started intent is also tied to the app's own package.
        assertEquals(app.packageName, started.`package`)
    }
}
