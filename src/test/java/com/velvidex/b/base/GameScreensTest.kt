/*
 * Opens each game-side screen or dialog through the same JsCallNative entry points the game page
 * uses, against a local AppBackendServer, and checks what shows and what is sent back. setUp
 * stores the server URL in MStore before building AppActivity, the page whose started intents and
 * script calls the helpers read. Work that crosses threads or goes to the server is awaited with
 * waitFor, while main-thread work runs with idle or by advancing the looper a set time. register
 * gives the device an id and gets a fresh access key for tests that need a registered user.
 */
package com.velvidex.b.base

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AppBackendServer
import com.velvidex.b.base.clip.CashDetailActivity
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipInstallActivity
import com.velvidex.b.base.clip.ClipVideoActivity
import com.velvidex.b.base.clip.LoadClipAd
import com.velvidex.b.base.dialog.GoCommentDialog
import com.velvidex.b.base.dialog.RealNameAuthDialog
import com.velvidex.b.base.dialog.RealNameTipDialog
import com.velvidex.b.base.dialog.ReLoginDialog
import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.tool.RealNameUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.ShellTests.waitFor
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The game side's screens and dialogs, each opened the way the game's script opens it from the
 * running game page.
 */
@RunWith(RobolectricTestRunner::class)
class GameScreensTest {
    private lateinit var server: AppBackendServer
    private lateinit var page: AppActivity

    @Before
    fun setUp() {
        server = AppBackendServer().start()
        MStore.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.baseUrl)
        // Built after the server URL is stored, so the page starts with that URL already in
        // MStore.
        page = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs only the tasks already due on the main looper; delayed ones need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Builds the activity the last start asked for, from its intent. */
    private fun <T : android.app.Activity> open(from: android.app.Activity, cls: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * The page's newest engine call to that function, or null if it never made one, which is why
     * callers check for null or use !!.
     */
    private fun js(fn: String) = page.engine.calls.lastOrNull { it.function == fn }

    private fun register() {
        // the device's part: an android id, read by the app's own device init
        Settings.Secure.putString(page.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        MDevice.init(object : MCallBackProcess { override fun onProcessComplete() {} })
        // Written from the register callback and polled by waitFor; it stays empty until
        // registration succeeds, and a failure leaves it empty.
        var key = ""
        MNet.register(object : MCallbackNet<UserRegister> {
            override fun onSuccess(result: UserRegister) { key = result.accessKey ?: "" }
            override fun onFailed(errorCode: Int, errorInfo: String) {}
        })
        waitFor { key.isNotEmpty() }
        AppCache.User.saveAccesskey(key)
    }

    @Test
    fun aboutShowsVersionAndCompany() {
        JsCallNative.G1710.openNativeView("{\"url\":\"ne://about\"}")
        idle()
        val about = open(page, AboutActivity::class.java)
        assertEquals("版本号：" + BaseApp.appInfo.appVersion(), text(about, R.id.about_app_version))
        assertEquals(BaseApp.appInfo.companyName(), text(about, R.id.about_company))
    }

    @Test
    fun clipVideoDownloadsThenInstallsThenOpensLogin() {
        // The clip ad's video must be cached before fakeVideo opens ClipVideoActivity. After a
        // click, the progress label changes to its install text once four seconds of looper time
        // pass. The install screen needs 1.6 s to show its done status, and its right button
        // finishes it and makes the page call restLoadCocos.
        LoadClipAd.instance().initData()
        waitFor { LoadClipAd.instance().cacheVideo != null }
        JsCallNative.G5.handleJsCall("fakeVideo", "")
        idle()
        val video = open(page, ClipVideoActivity::class.java)
        assertEquals("点击下载", text(video, R.id.tv_progress))
        video.findViewById<TextView>(R.id.tv_progress).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("点击安装", text(video, R.id.tv_progress))
        video.findViewById<TextView>(R.id.tv_progress).performClick()
        val install = open(video, ClipInstallActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals("安装完成", text(install, R.id.tv_status))
        install.findViewById<TextView>(R.id.tv_right).performClick()
        idle()
        assertTrue(install.isFinishing)
        assertTrue(js("restLoadCocos") != null)
    }

    @Test
    fun cashListRemovesTheLongPressedRowAndOpensDetail() {
        // Two rows come from JSON. Long-pressing the second and choosing remove_item leaves one
        // row and passes removeHis that row's time and position 1. The remaining row's detail
        // shows money "1.5" as +1.50.
        JsCallNative.Clip.openCashList("[{\"time\":\"t1\",\"money\":\"1.5\"},{\"time\":\"t2\",\"money\":\"2\"}]")
        val list = open(page, CashResultActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_cash)
        // Lets the RecyclerView lay out its rows before they are counted and looked up by
        // position.
        idle()
        assertEquals(2, recycler.adapter!!.itemCount)
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.remove_item))
        idle()
        assertEquals(1, recycler.adapter!!.itemCount)
        val removed = JSONObject(js("removeHis")!!.args!!)
        assertEquals("t2", removed.getString("time"))
        assertEquals(1, removed.getInt("position"))
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_xq).performClick()
        val detail = open(list, CashDetailActivity::class.java)
        assertEquals("+1.50", text(detail, R.id.ac_cash))
    }

    @Test
    fun ratingPromptShowsOnceAndRateOpensTheStore() {
        // Clearing the flag lets the prompt show, and showing it sets the flag again; the rate
        // button starts an intent with a market: URI.
        MStore.putBoolean("has_show_open_comment", false)
        JsCallNative.G5.callNative("common#go_comment", null)
        waitFor { ShadowDialog.getLatestDialog() is GoCommentDialog }
        assertTrue(MStore.getBoolean("has_show_open_comment", false))
        dialog().findViewById<TextView>(R.id.tv_agree_continue).performClick()
        assertEquals("market", shadowOf(page).nextStartedActivity?.data?.scheme)

        // Takes the count of requests the server has seen on this path after the first prompt; a
        // second go_comment, given 200 ms and an idle, must leave it unchanged.
        val asked = server.reports["/gpt/evt/android/plfg"]!!.get()
        JsCallNative.G5.callNative("common#go_comment", null)
        Thread.sleep(200)
        idle()
        assertEquals(asked, server.reports["/gpt/evt/android/plfg"]!!.get())
    }

    @Test
    fun tokenExpiredAsksToLogInAgain() {
        // With a saved key, tokenExpired shows ReLoginDialog; its button finishes the page and
        // clears the saved key.
        AppCache.User.saveAccesskey("k1")
        JsCallNative.G5.handleJsCall("tokenExpired", "")
        idle()
        assertTrue(dialog() is ReLoginDialog)
        dialog().findViewById<TextView>(R.id.bt_relogin).performClick()
        assertTrue(page.isFinishing)
        assertEquals("", AppCache.User.accesskey)
    }

    @Test
    fun accountDeletionConfirmsThenCallsTheServer() {
        // Needs a registered user whose key the server knows. Confirming the dialog finishes the
        // page and shows the success toast.
        register()
        JsCallNative.G1710.openNativeView("{\"url\":\"ne://write_off\"}")
        idle()
        assertTrue(dialog() is UnRegisterConfirmDialog)
        dialog().findViewById<TextView>(R.id.tv_bt).performClick()
        waitFor { page.isFinishing }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())

        // the same key again is unknown to the server now: the failure says so
        AppCache.User.saveAccesskey("gone")
        JsCallNative.G1710.unRegist()
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("注销失败") }
    }

    @Test
    fun realNameCheckRejectsWrongAndUnderAgeIdsThenCertifies() {
        register()
        // as the game page asks when locked: the server says not yet certified → tip, then the form
        RealNameUtils.showRealNameDialog(page)
        waitFor { ShadowDialog.getLatestDialog() is RealNameTipDialog }
        dialog().findViewById<TextView>(R.id.tv_agree_continue).performClick()
        val auth = dialog() as RealNameAuthDialog
        auth.findViewById<EditText>(R.id.editText_name).setText("张三")
        val id = auth.findViewById<EditText>(R.id.editText_id_card)
        val submit = auth.findViewById<TextView>(R.id.tv_agree_continue)

        // Three ids in turn: the first is expected to be rejected as wrong, through a toast with a
        // custom view whose text is read from that view; the second is rejected as under age; the
        // third is accepted, closing the dialog and setting has_show_real_name_toast.
        id.setText("110101199001010016")
        submit.performClick()
        idle()
        assertEquals("证件号码有误，未完成实名认证", (ShadowToast.getLatestToast().view as TextView).text.toString())

        id.setText("110101201501010011")
        submit.performClick()
        idle()
        assertEquals("未成年用户限制使用～", ShadowToast.getTextOfLatestToast())

        id.setText("110101199001010015")
        submit.performClick()
        waitFor { !auth.isShowing }
        assertTrue(MStore.getBoolean("has_show_real_name_toast", false))
    }

    @Test
    fun styledToastShowsWithoutStylesOrColour() {
        // The JSON has only content, with no style or colour fields, and the toast still shows
        // that text in tv_content of its custom view.
        JsCallNative.G1710.showToast(JSONObject("{\"content\":\"成长啦\"}"))
        idle()
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("成长啦", view.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
