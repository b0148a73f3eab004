/*
 * Robolectric tests call each MNet request through the app's own client against a local
 * AppBackendServer and check both parsed results and failure codes. call is the core helper: it
 * hands a one-shot MCallbackNet to the request, then idles the main looper until onSuccess or
 * onFailed records an Answer, or fails after 60 s. Most tests register first and save the key with
 * AppCache.User, since requests with no known key come back as 401. Others write bodies that are
 * not valid envelopes into server.files and assert the matching NetCode.
 */
package com.velvidex.base.business.net.request

import android.os.Looper
import android.provider.Settings
import backend.AppBackendServer
import com.velvidex.base.business.base.net.request.NetGetObserver
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.base.net.request.NetPostObserver
import com.velvidex.base.business.base.net.request.PostFormObserver
import com.velvidex.base.business.base.net.request.PostObserver
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.cache.PushKeyCache
import com.velvidex.base.business.net.bean.*
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.business.utlis.ShellTests
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.MDevice
import com.velvidex.base.library.tool.MStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** Each MNet call through the app's own client to the backend stand-in, and the error paths under it. */
@RunWith(RobolectricTestRunner::class)
class MNetTest {
    private lateinit var server: AppBackendServer

    /**
     * Only one of the two is set: dto on success, or code on failure, holding onFailed's state,
     * either an HTTP status such as 401 or a NetCode code.
     */
    private class Answer<T>(val dto: T?, val code: Int?)

    /** Runs one call and idles the main looper until its callback answers. */
    private fun <T> call(block: (MCallbackNet<T>) -> Unit): Answer<T> {
        /**
         * The loop below idles the main looper on this thread, so callbacks posted there set this
         * variable before the next check.
         */
        var answer: Answer<T>? = null
        block(object : MCallbackNet<T> {
            override fun onSuccess(dto: T) { answer = Answer(dto, null) }
            override fun onFailed(state: Int, errorMessage: String) { answer = Answer(null, state) }
        })
        val end = System.currentTimeMillis() + 60_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        /**
         * No answer within 60 s fails the test instead of hanging it.
         */
        return answer ?: throw AssertionError("no answer")
    }

    @Before
    fun setUp() {
        server = AppBackendServer().start()
        MStore.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.baseUrl)
        // the device's part: an android id, read by the app's own device init
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // Device init reads the Android ID set just above, so the two must stay in this order.
        MDevice.init(object : MCallBackProcess { override fun onProcessComplete() {} })
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun userFlows() {
        // unknown access key: the error envelope reaches onFailed with its status
        assertEquals(401, call<BindWechat> { MNet.bindWechat("code-1", it) }.code)
        // Saving the registered key as the temp key is enough for bindWechat below to be accepted.
        val key = call<UserRegister> { MNet.register(it) }.dto!!.accessKey!!
        assertTrue(key.isNotBlank())
        AppCache.User.saveTempAccesskey(key)
        val bind = call<BindWechat> { MNet.bindWechat("code-1", it) }.dto!!
        // The bound key starts with w, and isRegistered is false for this new code.
        assertTrue(bind.accessKey.startsWith("w") && !bind.isRegistered)
        AppCache.User.saveAccesskey(bind.accessKey)
        // The 5-character number is rejected and the 18-character one accepted.
        assertEquals(false, call<RealNameAuthResult> { MNet.checkIdentityAuth("张三", "12345", it) }.dto!!.success)
        assertTrue(call<RealNameAuthResult> { MNet.checkIdentityAuth("张三", "11010119900101123X", it) }.dto!!.success)
        assertTrue(call<RealNameShowCheck> { MNet.checkRealName(it) }.dto!!.certificated)
        // checkGoComment answers true once and false on the next call.
        assertTrue(call<GoCommentResult> { MNet.checkGoComment(it) }.dto!!.plfg)
        assertFalse(call<GoCommentResult> { MNet.checkGoComment(it) }.dto!!.plfg)
        assertEquals(0, call<UnregisterResult> { MNet.unregisterUser(it) }.dto!!.code)
        // After unregistering, the same key is unknown and gets 401.
        assertEquals(401, call<UnregisterResult> { MNet.unregisterUser(it) }.code)
    }

    @Test
    fun configAndData() {
        // No key yet, so the config is refused with 401.
        assertEquals(401, call<CommonConfig> { MNet.getCommonConfig(it) }.code)
        AppCache.User.saveTempAccesskey(call<UserRegister> { MNet.register(it) }.dto!!.accessKey)
        assertEquals(70, call<CommonConfig> { MNet.getCommonConfig(it) }.dto!!.hotTime)
        assertEquals(3, call<ClipVideoData> { MNet.getClipData(it) }.dto!!.list.size)
        // dsp is only checked to lie within 1 to 3.
        assertTrue(call<GdtGuiYinData> { MNet.getGdtChannel(it) }.dto!!.dsp in 1..3)
        assertTrue(call<DoubleLogConfig> { MNet.getLogConfig(it) }.dto!!.aliLogAccessKeyId!!.startsWith("id-"))
    }

    /** A register answer that is not JSON (a proxy's error page) reaches onFailed as a JSON error. */
    @Test
    fun unparsableRegisterAnswerFails() {
        // server.files is keyed by path alone, so the path is cut out of the full host URL.
        server.files[URI(NetHost.hostBpApi() + "/bp/user/register").path] = "<html>502 Bad Gateway</html>".toByteArray()
        assertEquals(NetCode.JSONException.code, call<UserRegister> { MNet.register(it) }.code)
    }

    /** A group config answer that is not JSON reaches onFailed, so the start goes on. */
    @Test
    fun unparsableConfigAnswerFails() {
        // BASE_URL_CMD plus this route gives the path the group config is served from.
        server.files[URI(BaseAppConfig.Net.BASE_URL_CMD + "r/app/game/pyappcm_1st/humm/s").path] = "<html>502 Bad Gateway</html>".toByteArray()
        assertEquals(NetCode.JSONException.code, call<CommonConfig> { MNet.getCommonConfig(it) }.code)
    }

    /** A reward report answered OK with blank data fails, so the game still hears a result. */
    @Test
    fun blankRewardAnswerFails() {
        // Status 200, but data is an empty string.
        server.files[URI(NetHost.hostSAPI() + NetHost.getServerPrefix() + "/look/ad/video").path] =
            "{\"status\":200,\"message\":\"\",\"data\":\"\"}".toByteArray()
        val answer = call<AdReward> { MNet.reportLookVideoG5("sign", 2, 3, it) }
        assertNull(answer.dto)
        // Any failure code passes; what matters is that onFailed ran.
        assertTrue(answer.code != null)
    }

    @Test
    fun reports() {
        AppCache.User.saveTempAccesskey(call<UserRegister> { MNet.register(it) }.dto!!.accessKey)
        assertTrue(call<Boolean> { MNet.reportLookVideo("sign", mapOf("num" to 12), it) }.dto!!)
        assertEquals(30, call<AdReward> { MNet.reportLookVideoG5("sign", 2, 3, it) }.dto!!.gold)
        assertTrue(call<Boolean> { MNet.saveRegisterId("oppo-id", it) }.dto!!)
        assertTrue(call<Boolean> { MNet.saveVivoRegId("vivo-id", it) }.dto!!)
        // server.pushIds is keyed by access key, so this shows the vivo id was stored for the
        // current user.
        assertEquals("vivo-id", server.pushIds[AppCache.User.accesskey])
        ShellTests.appCallsDone()
        // reportAdStat takes no callback, so the server's report counter is read before and after;
        // it is 0 if the path was never hit.
        val sent = server.reports["/ad/load/stat"]?.get() ?: 0
        MNet.reportAdStat(5, 1, "reward", "p1")
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the counter moves.
        while ((server.reports["/ad/load/stat"]?.get() ?: 0) == sent && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(sent + 1, server.reports["/ad/load/stat"]?.get())
    }

    @Test
    fun lockChecks() {
        server.locked = true
        val one = call<LockOne> { MNet.checkLockOne(it) }.dto!!
        assertTrue(one.lock)
        // checkLockOne also stores the OPPO push key from its answer.
        assertTrue(PushKeyCache.getOppoPushAppKey().startsWith("ok-"))
        assertTrue(call<LockTwo> { MNet.checkLockTwo(it) }.dto!!.locked)
        // checkLockTwo records the server's API version in AppCache.Lock.
        assertEquals("1.0.1", AppCache.Lock.apiVersion)
        // checkLockV2 answers with a boolean that follows server.locked for any given path.
        assertTrue(call<Boolean> { MNet.checkLockV2("/ntv/tfsi", it) }.dto!!)
        server.locked = false
        assertFalse(call<LockOne> { MNet.checkLockOne(it) }.dto!!.lock)
        assertFalse(call<Boolean> { MNet.checkLockV2("/xjt/stftk", it) }.dto!!)
    }

    @Test
    fun lockErrors() {
        server.badLockKey = true
        // A bad lock key makes the lockTwo answer unreadable, reported as the JsonParseException
        // code.
        assertEquals(NetCode.JsonParseException.code, call<LockTwo> { MNet.checkLockTwo(it) }.code)
        server.badLockKey = false
        server.badReplayProof = true
        // A bad replay proof is refused with HTTP 403 on lockOne.
        assertEquals(403, call<LockOne> { MNet.checkLockOne(it) }.code)
    }

    @Test
    fun hostFailOverAndHttpError() {
        val down = NetHost.currentHostSuffix
        server.downHosts.add(down)
        // With the current suffix down, the client moves to another suffix and succeeds, which the
        // next line checks.
        assertTrue(call<ClipVideoData> { MNet.getClipData(it) }.dto!!.list.isNotEmpty())
        assertTrue(NetHost.currentHostSuffix != down)
        // every host answers an HTTP error: the retries end in a failure
        server.downHosts.addAll(NetHost.hostSuffixList + NetHost.currentHostSuffix)
        // Once all suffixes are down, the retries end in NetCode.Default.
        assertEquals(NetCode.Default.code, call<ClipVideoData> { MNet.getClipData(it) }.code)
        // NetHost is shared in this JVM, so the original suffix is put back for later tests.
        NetHost.currentHostSuffix = down
    }

    @Test
    fun clipDataNonJsonBodyFails() {
        // an HTML page with HTTP 200 instead of the envelope
        server.files[NetHost.getServerPrefix() + "/videoMaterial/getRandomVideo"] = "<html>busy</html>".toByteArray()
        assertEquals(NetCode.JSONException.code, call<ClipVideoData> { MNet.getClipData(it) }.code)
    }

    @Test
    fun clipDataUnmappablePayloadFails() {
        server.files[NetHost.getServerPrefix() + "/videoMaterial/getRandomVideo"] =
            """{"status":200,"message":"","data":"abc"}""".toByteArray()
        // data is a string, not an object, so mapping it to ClipVideoData gives the
        // JsonSyntaxException code.
        assertEquals(NetCode.JsonSyntaxException.code, call<ClipVideoData> { MNet.getClipData(it) }.code)
    }

    @Test
    fun clipDataBlankPayloadFails() {
        server.files[NetHost.getServerPrefix() + "/videoMaterial/getRandomVideo"] =
            """{"status":200,"message":"","data":""}""".toByteArray()
        // An empty data string gives NullDataException here, while the reward report at 419 only
        // has to fail with any code.
        assertEquals(NetCode.NullDataException.code, call<ClipVideoData> { MNet.getClipData(it) }.code)
    }

    @Test
    fun logConfigNonJsonBodyFails() {
        server.files[NetHost.getServerPrefix() + "/ay/ac/qr"] = "<html>busy</html>".toByteArray()
        assertEquals(NetCode.JSONException.code, call<DoubleLogConfig> { MNet.getLogConfig(it) }.code)
    }

    @Test
    fun resultHelpersHandOverTheCallbacksType() {
        // Each helper runs on an IO coroutine and must still hand its parsed value to the callback
        // as the type the caller asked for.
        assertTrue(deliver<RealNameShowCheck> { deliverRealNameResultOnMain(it, """{"certificated":true}""") }.dto!!.certificated)
        assertTrue(deliver<RealNameShowCheck> { deliverRealNameResult(it, """{"certificated":true}""") }.dto!!.certificated)
        assertEquals(true, deliver<Boolean> { deliverRealNameCheckPassed(it) }.dto)
        assertEquals(5, deliver<AdReward> { reportLookVideoG5Success(it, """{"gold":5}""") }.dto!!.gold)
        assertEquals(true, deliver<Boolean> { deliverRegisterTrue(it) }.dto)
        assertEquals("k", deliver<UserRegister> { notifyRegisterOnMain(it, """{"accessKey":"k"}""") }.dto!!.accessKey)
        assertTrue(deliver<GoCommentResult> { notifyGoCommentFromData(it, """{"plfg":true}""") }.dto!!.plfg)
        assertTrue(deliver<GoCommentResult> { notifyGoCommentFromDataAgain(it, """{"plfg":true}""") }.dto!!.plfg)
        assertEquals(true, deliver<Boolean> { notifyGoCommentTrue(it) }.dto)
        assertEquals(3, deliver<ClipVideoData> { notifyClipDataSuccess(it, """{"totalCount":3}""") }.dto!!.totalCount)
        assertEquals(3, deliver<ClipVideoData> { notifyClipDataFallback(it, """{"totalCount":3}""") }.dto!!.totalCount)
        assertEquals("id", deliver<DoubleLogConfig?> { notifyLogConfig(it, """{"aliLogAccessKeyId":"id"}""") }.dto!!.aliLogAccessKeyId)
        assertEquals(1, deliver<JSONObject> { VivoRegIdDataSuccess(it, """{"a":1}""") }.dto!!.getInt("a"))
        assertEquals(7, deliver<UnregisterResult> { notifyUnregisterString(it, """{"code":7}""") }.dto!!.code)
        assertEquals(7, deliver<UnregisterResult> { notifyUnregisterJsonResult(it, """{"code":7}""") }.dto!!.code)
        assertEquals(7, deliver<UnregisterResult> { notifyUnregisterOnMain(it, """{"code":7}""") }.dto!!.code)
        assertEquals(true, deliver<Boolean> { notifyClipDataDefault(it) }.dto)
        assertEquals(true, deliver<Boolean> { notifyUnregisterTrue(it) }.dto)
        // The task is built with the callback and JSON and only delivers once dispatch is called.
        assertEquals(9, deliver<G7Config?> { MNetCommonConfigSuccessTask(it, """{"hotTime":9}""").dispatch() }.dto!!.hotTime)
    }

    @Test
    fun observersParseTheDataIntoTheGivenType() {
        // An envelope with code 200 and a data object; each observer must parse data into the
        // class it is given.
        val body = """{"code":200,"data":{"plfg":true}}"""
        // onNext is called directly, so no network is involved.
        assertTrue(call<GoCommentResult> { NetGetObserver(net(it), "u", GoCommentResult::class).onNext(body) }.dto!!.plfg)
        assertTrue(call<GoCommentResult> { NetPostObserver(net(it), "u", GoCommentResult::class).onNext(body) }.dto!!.plfg)
        assertTrue(call<GoCommentResult> { PostObserver(net(it), "u", GoCommentResult::class).onNext(body) }.dto!!.plfg)
        assertTrue(call<GoCommentResult> { PostFormObserver(net(it), "u", GoCommentResult::class).onNext(body) }.dto!!.plfg)
    }

    /**
     * Adapts the test's MCallbackNet to the INetCallback that observers and helpers take, passing
     * both outcomes through unchanged.
     */
    private fun <T> net(cb: MCallbackNet<T>) = object : INetCallback<T> {
        override fun onSuccess(dto: T) = cb.onSuccess(dto)
        override fun onFailed(state: Int, errorMessage: String) = cb.onFailed(state, errorMessage)
    }

    /** Runs one result helper on IO, as the parsers do, and waits for its callback. */
    private fun <T> deliver(block: suspend (INetCallback<T>) -> Unit) =
        call<T> { CoroutineScope(Dispatchers.IO).launch { block(net(it)) } }
}
