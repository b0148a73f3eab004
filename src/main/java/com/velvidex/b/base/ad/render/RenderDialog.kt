/*
 * Shows a full-screen, non-cancelable dialog with either a loading spinner or an app-promotion
 * panel inside a native ad container. onCreate inflates the layout, then initViews binds the views
 * and calls updateUi, which fills the title, icon and texts from appName, appIcon and type.
 * setAppInfo can run before or after the dialog is shown: before onCreate the view fields are
 * still null, so updateUi does nothing until initViews runs it. Callers switch panels with
 * loading() and ad(), and reach the button and container through the getters to attach their own
 * handling.
 */
package com.velvidex.b.base.ad.render

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.velvidex.b.core.ad.R

class RenderDialog constructor(context: Context) : Dialog(context) {
    companion object {
        fun create(context: Context): RenderDialog {
            return RenderDialog(context)
        }
    }

    private var pb: ProgressBar? = null

    //头部
    private var vTitle: TextView? = null

    //内容
    private var vDes: TextView? = null

    //按钮
    private var vBtn: TextView? = null

    //icon
    private var vIcon: ImageView? = null

    //温馨提示
    private var vTips: TextView? = null

    //外部布局
    private var cl: ConstraintLayout? = null

    private var container: NativeAdContainer? = null

    //app name
    private var appName: String = ""

    //app icon
    private var appIcon: String = ""

    //app下载类型
    private var type: String = "0"

    /**
     * Window features must be requested before setContentView, which onCreate calls later.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initViews() {
        cl = findViewById<ConstraintLayout>(R.id.render_cl)
        pb = findViewById(R.id.render_loading)
        vTitle = findViewById(R.id.render_title)
        vDes = findViewById(R.id.render_content)
        vBtn = findViewById(R.id.render_btn)
        vIcon = findViewById(R.id.render_icon)
        vTips = findViewById(R.id.render_tips)
        container = findViewById<NativeAdContainer>(R.id.render_container)
        // Because setCancelable(false) stops the back key from dismissing the dialog, this close
        // icon is the only built-in way to dismiss it.
        findViewById<ImageView>(R.id.render_close)?.setOnClickListener { dismiss() }
        setCancelable(false)
        updateUi()
    }

    private fun updateUi() {
        vTitle?.setText(appName)
        vIcon?.let {
            Glide.with(context).load(appIcon).into(it)
        }
        // Type "2" picks the install text and "3" the open text; "1", the default "0" and any
        // other value use the download text.
        val stringNew = when (type) {
            "2" -> R.string.render_install
            "3" -> R.string.render_open
            "1" -> R.string.render_download
            else -> R.string.render_download
        }
        vDes?.setText(context.getString(stringNew, appName))
        // An empty name is replaced by a fixed placeholder word only on the button, while the
        // description and tips still format the empty name.
        if (appName == "") {
            vBtn?.setText(context.getString(stringNew, "应用"))
        } else {
            vBtn?.setText(context.getString(stringNew, appName))
        }
        vTips?.setText(context.getString(R.string.render_tips, appName))
    }

    /**
     * Before onCreate both views are null, so this call and loading() have no effect.
     */
    fun ad() {
        cl?.visibility = View.VISIBLE
        pb?.visibility = View.GONE
    }

    fun loading() {
        cl?.visibility = View.GONE
        pb?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_layout)
        // A transparent background and full-size layout let the inflated layout draw its own
        // backdrop across the whole screen.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        initViews()
    }

    fun setAppInfo(name: String, icon: String, type: String) {
        appName = name
        appIcon = icon
        this.type = type
        updateUi()
    }

    interface OnBtnClickListener {
        fun onClick()
    }

    fun getBtnView(): TextView? {
        return vBtn
    }

    fun getAdContainer(): NativeAdContainer? {
        return container
    }

    /**
     * The isShowing check makes repeated calls harmless while the dialog is already visible.
     */
    fun showDialog() {
        if (!isShowing) {
            show()
        }
    }
}
