/*
 * Shows one web page in a WebView built at runtime and added to the body container, with a title
 * bar that shows the page title and a progress bar that follows page loading. start puts the url
 * and the hide-title flag into Intent extras, and onCreate reads them back. Back steps through the
 * page history before it closes the activity. Downloads from the page are passed to
 * DownAndInstall. onDestroy destroys the WebView and clears the field, so onBackPressed never
 * reaches a destroyed view.
 */
package com.velvidex.base.business.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.velvidex.base.R

/**
 * 网页页面：协议、隐私政策、客服等链接
 */
class BrowserActivity : Activity() {

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_HIDE_TITLE = "hideTitle"

        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, url: String, hideTitle: Boolean = false) {
            activity.startActivity(
                Intent(activity, BrowserActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_HIDE_TITLE, hideTitle)
            )
        }
    }

    private var webView: BaseWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        val title = findViewById<TextView>(R.id.browser_title)
        val progress = findViewById<ProgressBar>(R.id.browser_progress)
        // The title's parent container is hidden, not just the title text.
        if (intent.getBooleanExtra(KEY_HIDE_TITLE, false)) {
            (title.parent as View).visibility = View.GONE
        }
        findViewById<View>(R.id.browser_back).setOnClickListener { onBackPressed() }

        val web = BaseWebView(this)
        web.webViewClient = WebViewClient()
        // 网页里的下载交给下载安装工具（进度通知，下载完安装）
        web.setDownloadListener { url, _, _, _, _ -> DownAndInstall().downAndInstall(url, this) }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // For example, 40 keeps the bar visible, and 100 hides it.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, text: String?) {
                title.text = text
            }
        }
        findViewById<FrameLayout>(R.id.browser_body).addView(
            web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView = web
        // A missing url extra loads an empty string.
        web.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val web = webView
        // The activity closes only when the page has no history left to go back to.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Once the field is nulled, a later onBackPressed goes straight to super.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
