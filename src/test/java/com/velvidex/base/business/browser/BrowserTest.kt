/*
 * Robolectric tests of BrowserActivity: the privacy link on the login page under a locked market
 * channel, and apk downloads started from the page's WebView. ShellTests sets the channel and
 * provides a local server whose files map serves download paths, and the download work finishes
 * later, so the tests poll with ShellTests.waitFor. A good download is checked by its install
 * intent, its FileProvider URI and the bytes on disk; a failed one by the title of the
 * notification with id 15 and by no install starting.
 */
package com.velvidex.base.business.browser

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velvidex.base.R
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.utlis.ShellTests
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loginPrivacyLinkShowsTheMarketsPage() {
        // A market channel with the lock on chooses that market's privacy page; font scale 1.3 is
        // set so the test can check that LoginActivity puts its scale back to 1.0.
        ShellTests.channel("vivo")
        AppCache.Lock.setLock(true)
        RuntimeEnvironment.setFontScale(1.3f)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(1.0f, login.resources.configuration.fontScale)

        login.findViewById<View>(R.id.privacy).performClick()
        // The browser is built from the intent that the privacy tap started.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // The WebView is the first child of browser_body.
        val web = browser.findViewById<ViewGroup>(R.id.browser_body).getChildAt(0) as WebView

        assertEquals("https://assets.example/app/privacy/qzyysg/qzyysg-vivo-privacy.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun pageDownloadIsInstalledOnce() {
        ShellTests.channel("")
        val server = ShellTests.server()
        // 100,000 bytes in a repeating 0 to 250 pattern, so a missing or shifted chunk would fail
        // the byte comparison below.
        val apk = ByteArray(100_000) { (it % 251).toByte() }
        server.files["/apk/game.apk"] = apk

        // a download from the web page's WebView (FileProvider keeps its first root, so one test installs)
        val page = Intent(app, BrowserActivity::class.java).putExtra("url", server.baseUrl + "/page")
        val web = Robolectric.buildActivity(BrowserActivity::class.java, page).setup().get()
            .findViewById<ViewGroup>(R.id.browser_body).getChildAt(0) as WebView
        // Calls the WebView's download listener directly, as a tap on an apk link would, giving
        // the apk MIME type and a length of 100,000.
        shadowOf(web).downloadListener.onDownloadStart(server.baseUrl + "/apk/game.apk", "", "", "application/vnd.android.package-archive", 100_000)
        var install: Intent? = null
        // Keeps the first started activity, which is the install intent.
        ShellTests.waitFor { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        // The short pause gives a second install time to start before the server stops, so the
        // final null check can show the download installs only once.
        Thread.sleep(200)
        server.stop()

        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("content://com.knqly.yysg.AppFileProvider/apk/download_apk", install!!.data.toString())
        // The download is saved under filesDir at meltezo/apk/download_apk with exactly the served
        // bytes.
        assertArrayEquals(apk, File(app.filesDir, "meltezo/apk/download_apk").readBytes())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedPageDownloadSaysSo() {
        ShellTests.channel("")
        val server = ShellTests.server()

        val page = Intent(app, BrowserActivity::class.java).putExtra("url", server.baseUrl + "/page")
        val web = Robolectric.buildActivity(BrowserActivity::class.java, page).setup().get()
            .findViewById<ViewGroup>(R.id.browser_body).getChildAt(0) as WebView
        // missing.apk is not in the server's files, so this download fails.
        shadowOf(web).downloadListener.onDownloadStart(server.baseUrl + "/apk/missing.apk", "", "", "application/vnd.android.package-archive", 100_000)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Title of the notification with id 15, or null while none is posted.
        fun title() = notifications.getNotification(15)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        // Waits until the title moves off the in-progress text; it must then read the failure
        // text, and no install may start.
        ShellTests.waitFor { title() != "正在下载" }
        server.stop()

        assertEquals("下载失败", title())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
