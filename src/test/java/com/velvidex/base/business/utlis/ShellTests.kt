package com.velvidex.base.business.utlis

import android.os.Looper
import backend.AppBackendServer
import com.tencent.mmkv.MMKV
import com.velvidex.base.library.net.base.OkHttpUtil
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.tool.MStore
import org.robolectric.Shadows.shadowOf

/** Shared steps of the push, web page, download and channel tests. */
object ShellTests {

    /** A clean store, the debug channel set to [channel] (blank: none). */
    fun channel(channel: String) {
        MMKV.defaultMMKV().clearAll()
        if (channel.isNotBlank()) MStore.putString("key_debug_channel_set", channel)
    }

    /** The backend stand-in, with the app sent to it. */
    fun server(): AppBackendServer = AppBackendServer().start().also {
        MStore.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, it.baseUrl)
    }

    /**
     * Waits until the app's HTTP client has no call in flight: calls that earlier tests left retrying read the
     * server setting again on each try, so they land on the server set now and count there.
     */
    fun appCallsDone() = waitFor { OkHttpUtil.mInstance.initHttpClient().dispatcher.runningCallsCount() == 0 }

    /**
     * Runs the main looper until [done] holds (answers come from other threads), for up to 30 s: longer than
     * the app's client takes when it retries (3 tries 2 s apart on each host).
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
