/*
 * Reads the system WebView user agent and caches it in ua, so later calls skip building a WebView.
 */
package com.velvidex.base.library.tool

import android.os.Looper
import android.webkit.WebView

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object MWebView {

    /**
     * Starts blank so the first ua() call loads it. If loading fails, it stays blank and the next
     * call tries again.
     */
    private var ua: String? = ""

    fun ua(): String? {
        if (ua == null || ua!!.isBlank()) {
            try {
                // WebView 只能在主线程创建; on the main thread itself, waiting for it would deadlock
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ua = WebView(BaseApp.instance).getSettings().userAgentString
                } else runBlocking {
                    withContext(Dispatchers.Main) {
                        ua = WebView(BaseApp.instance).getSettings().userAgentString
                    }
                }
            } catch (e: java.lang.Exception) {
                // Errors are logged and reported, and the cached value, which may still be blank,
                // is returned.
                MLog.e("ua get error Exception:$e")
                MStatNew.hitOtherError("ua get error Exception:$e")
            }
        }

        return ua
    }
}
