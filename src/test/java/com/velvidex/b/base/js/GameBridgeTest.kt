/*
 * Robolectric tests of the two bridges between the game script and native code, G5 and G1710,
 * driven through JsCallNative and read back from the calls recorded by the page's engine. setUp
 * starts AppBackendServer, routes the app to it through the LocalServerInterceptor key in MStore
 * and builds AppActivity, so requests made by bridge handlers reach that server; tearDown stops
 * it. Handlers that post to the main looper are checked after idling it, and work that finishes
 * later is polled with waitFor, before the test reads engine calls, started activities, toasts or
 * MStore. Sync callNative entries return their answer directly as a string.
 */
package com.velvidex.b.base.js

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import backend.AppBackendServer
import com.velvidex.b.base.AboutActivity
import com.velvidex.b.base.AppActivity
import com.velvidex.b.base.clip.ClipNotification
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.utlis.ShellTests.waitFor
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MStoreHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The game page as the app opens it; the test plays the script: it calls JsCallNative's entry
 * points and reads what NativeCallJs hands to the page's engine.
 */
@RunWith(RobolectricTestRunner::class)
class GameBridgeTest {
    private lateinit var server: AppBackendServer
    private lateinit var page: AppActivity

    @Before
    fun setUp() {
        server = AppBackendServer().start()
        // Stored before the page is built, so requests the page makes at start already go to the
        // local server.
        MStore.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.baseUrl)
        page = Robolectric.buildActivity(AppActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The newest call to the named engine function, or null; tests call the same function more
     * than once, so only the latest answer counts.
     */
    private fun js(fn: String) = page.engine.calls.lastOrNull { it.function == fn }
    private fun content() = page.findViewById<ViewGroup>(android.R.id.content)
    /**
     * Reading the next started activity removes it from the queue, so each check uses up one
     * start.
     */
    private fun started() = shadowOf(page).nextStartedActivity?.component?.className

    @Test
    fun pageShowsLoadingUntilTheGameHidesIt_thenAsksForTheAdChannel() {
        // The loading overlay is the last child of the content view when the page first shows.
        val overlay = content().getChildAt(content().childCount - 1)
        assertEquals(View.VISIBLE, overlay.visibility)
        JsCallNative.G5.callNativeWithCallbackAsync("hideLoading", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(MStoreHelper.isEnterGameBefore())
        // The channel request goes over the network, so the test polls the server's hit count
        // until it reaches at least 1.
        waitFor { (server.reports["/dispense/tencent/sdk/channel"]?.get() ?: 0) >= 1 }
    }

    @Test
    fun g5AsyncCallsReachPagesStoreAndToasts() {
        JsCallNative.G5.handleJsCall("navigatePrivacy", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BrowserActivity::class.java.name, started())

        JsCallNative.G5.handleJsCall("checkUpdate", "{}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())

        // The record is emptied first, so afterwards the stored value is just this amount.
        MStore.putString(ClipNotification.KEY_ALL_RECORD, "")
        val before = content().childCount
        JsCallNative.G5.handleJsCall("fakeWithdraw", "{\"nums\":1,\"amount\":25000}")
        // fakeWithdraw adds one view to the content view; the child count rising by one shows it
        // has arrived.
        waitFor { content().childCount == before + 1 }
        assertEquals("25000", MStore.getString(ClipNotification.KEY_ALL_RECORD))

        // a name the bridge does not know does nothing
        JsCallNative.G5.handleJsCall("noSuchFunction", "{}")
        // The page still running after idling shows the unknown name did nothing observable; the
        // logout below is what finishes it.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)

        JsCallNative.G5.handleJsCall("logout", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun g5SyncCallsAnswerAndSurviveBadParams() {
        // Sync calls return JSON text at once; listDeviceInfo must carry the OS name and the app's
        // package.
        val info = JSONObject(JsCallNative.G5.callNative("listDeviceInfo", null))
        assertEquals("android", info.getString("os"))
        assertEquals(page.packageName, info.getString("pkg"))
        assertEquals("{\"blackBox\":\"\"}", JsCallNative.G5.callNative("getBlackBox", null))
        // An unknown name and params that are not JSON both yield an empty string, not an
        // exception.
        assertEquals("", JsCallNative.G5.callNative("noSuchFunction", null))
        assertEquals("", JsCallNative.G5.callNative("gameLoadOver", "{not json"))
    }

    @Test
    fun g1710CallsOpenPagesAndAnswerThroughTheEngine() {
        JsCallNative.G1710.openNativeView("{\"url\":\"ne://about\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AboutActivity::class.java.name, started())
        assertEquals("success", JSONObject(js("openNativeViewCallback")!!.args!!).getString("result"))

        // Params that are not JSON still get an answer, with result error; js() picks this newer
        // callback.
        JsCallNative.G1710.openNativeView("not json")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("error", JSONObject(js("openNativeViewCallback")!!.args!!).getString("result"))

        JsCallNative.G1710.rsaService("{\"data\":\"abc\"}")
        shadowOf(Looper.getMainLooper()).idle()
        // The RsaCallback argument is URL-safe Base64 that must decode to exactly 64 bytes; only
        // its length is checked.
        val sealed = android.util.Base64.decode(js("RsaCallback")!!.args, android.util.Base64.URL_SAFE)
        assertEquals(64, sealed.size)

        JsCallNative.G1710.getCommentInfo()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.packageName, JSONObject(js("cocosInitCallback")!!.args!!).getString("pkg"))

        assertEquals("0", JSONObject(JsCallNative.G1710.callNative("audio#controller", null)).getString("code"))

        // A broken call right after a good one must not stop the first call's toast, so the latest
        // toast is still hi.
        JsCallNative.G1710.businessMethod("{\"function\":\"showToast\",\"parameter\":{\"content\":\"hi\"}}")
        JsCallNative.G1710.businessMethod("{broken")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hi", ShadowToast.getTextOfLatestToast())

        // isShow arrives as the string false and must be stored as boolean false; the default of
        // true shows a value was actually written.
        JsCallNative.G1710.isShowIcon("{\"isShow\":\"false\"}")
        assertFalse(MStore.getBoolean("isShowIcon", true))
    }

    @Test
    fun nativeAnswersReachTheEngine() {
        // Both answers reach the engine only after the looper runs: G1710 puts result success and
        // the given ecpm into the args, and G5 wraps the map under params with the function name.
        NativeCallJs.G1710.callVideoSuccess("showVideoAdCallback", 12, "5.0", 3, "h1")
        NativeCallJs.G5.callback(mapOf("gold" to 5), "videoCallback")
        shadowOf(Looper.getMainLooper()).idle()
        val video = JSONObject(js("showVideoAdCallback")!!.args!!)
        assertEquals("success", video.getString("result"))
        assertEquals(12, video.getInt("ecpm"))
        val cb = JSONObject(js("nativeCallbackJs")!!.args!!)
        assertEquals("videoCallback", cb.getString("function"))
        assertEquals(5, cb.getJSONObject("params").getInt("gold"))
        // The G5 side holds the same container view that the page exposes.
        assertEquals(page.getContainer(), NativeCallJs.G5.getFrameLayout())
    }
}
