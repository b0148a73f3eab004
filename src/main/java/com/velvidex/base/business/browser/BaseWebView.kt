/*
 * A WebView subclass that applies one fixed settings profile from every constructor and passes
 * scroll changes on to an optional listener. Each constructor calls init, which turns on
 * JavaScript, DOM storage, zoom, geolocation and form saving, and lets this view accept
 * third-party cookies. The listener sits in a single field set through setOnScrollChangedListener.
 * It is called from onScrollChanged after the base handling and is dropped when the view detaches.
 */
package com.velvidex.base.business.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * <pre>
 *     desc   : WEB VIEW
 * </pre>
 */
class BaseWebView : WebView {

    /**
     * Null by default, so scroll callbacks are skipped until a caller sets a listener.
     */
    private var onScrollChangedListener: OnScrollChangedListener? = null

    /**
     * All three constructors call init after super, so a view inflated from XML gets the same
     * settings as one built in code.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        val goSettings = settings
        goSettings.apply {
            //库
            databaseEnabled = true
            //js
            javaScriptEnabled = true
            //允许js弹窗
            javaScriptCanOpenWindowsAutomatically = true
            //允许文件访问
            allowFileAccess = true
            //文件
            allowContentAccess = true
            //渲染类型
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            //支持缩放
            setSupportZoom(true)
            //内置缩放
            builtInZoomControls = true
            //隐藏原生的缩放控件
            displayZoomControls = false
            //自适应屏幕
            useWideViewPort = true
            //概述模式
            loadWithOverviewMode = true
            //domStorage
            domStorageEnabled = true

            //启用地理定位
            setGeolocationEnabled(true)
            //优先级
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            //缓存模式
            cacheMode = WebSettings.LOAD_DEFAULT

            //启用插件
            pluginState = WebSettings.PluginState.ON
            // File access stays on for file URLs, but pages loaded from file URLs may not read
            // other file or cross-origin content.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            //表单数据
            saveFormData = true
            //模式
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            //数据库路径
            val databaseDirectory = context.getDir("database", Context.MODE_PRIVATE).path
            //启用地理定位
            setGeolocationEnabled(true)
            //设置定位的数据库路径
            setGeolocationDatabasePath(databaseDirectory)
        }

        // Third-party cookie acceptance is set per WebView instance, so it applies only to this
        // view.
        val cookieManager = CookieManager.getInstance()
        //允许接受第三方Cookie
        cookieManager.setAcceptThirdPartyCookies(this, true)
    }

    /**
     * Once the view detaches, no further scroll events reach the listener, and a re-attached view
     * needs the listener set again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onScrollChangedListener = null
    }

    /**
     * The base handling runs before the listener, which receives the new and old horizontal and
     * vertical offsets.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.onScrollChanged(l, t, oldl, oldt)
    }

    fun setOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener?) {
        this.onScrollChangedListener = onScrollChangedListener
    }

    interface OnScrollChangedListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
