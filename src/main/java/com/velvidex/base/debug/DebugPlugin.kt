/*
 * Process-wide singleton that controls whether the debug overlay is shown. showDebugPlugin is
 * gated by a stored switch whose default is the debug-build flag. It posts to the main thread,
 * creates the DebugManager on first use, and moves the overlay's root view into the current top
 * activity's content view. An unlock path counts calls to showDebugPluginByFrequentlyClick and
 * opens a password dialog on the fifteenth. A correct password stores the switch and shows the
 * overlay.
 */
package com.velvidex.base.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MStore

class DebugPlugin {

    private var frequentlyClickCount: Int = 0
    private var debugManager: DebugManager? = null
    /**
     * Main-looper handler, so the view work runs on the UI thread wherever the call comes from.
     */
    private val handler = Handler(Looper.getMainLooper())

    @SuppressLint("StaticFieldLeak")
    companion object {
        val instance: DebugPlugin by lazy {
            DebugPlugin()
        }
    }

    /**
     * Built once on first access; its maps are filled at that moment.
     */
    val config: DebugConfig by lazy {
        val builder = DebugConfig.Builder()
        builder.builder()
    }

    fun destroyDebugPlugin() {
        debugManager?.release()
        debugManager = null
    }

    fun showDebugPlugin(delay: Long = 0) {
        // Debug builds show the overlay unless the switch was stored as false; release builds show
        // it only after the unlock has stored true.
        if (MStore.getBoolean("key_debug_show_manual_switch", BaseApp.isDebug)) {

            handler.postDelayed({
                if (debugManager == null) {
                    debugManager = DebugManager().init()
                }
                debugManager?.also { dm ->
                    dm.getRootView()?.also {
                        val appRootView =
                            BaseApp.topActivity?.findViewById<ViewGroup>(android.R.id.content)

                        // A view can have only one parent, so it is detached first; otherwise
                        // addView would throw. Each call therefore moves the overlay to the
                        // current top activity.
                        val pp = it.parent as ViewGroup?
                        pp?.also { p ->
                            p.removeView(it)
                        }

                        // If there is no top activity, the overlay stays detached until the next
                        // call.
                        appRootView?.addView(it)
                    }
                }
            }, delay)
        }
    }

    fun showDebugPluginByFrequentlyClick(activity: Activity) {
        // The count has no time limit and only resets when it reaches 15, so every fifteenth call
        // opens the dialog; a failed password stores nothing.
        frequentlyClickCount++
        if (frequentlyClickCount == 15) {
            frequentlyClickCount = 0
            DebugPasswordDialog(activity)
                .setListener(object : MCallBackResult<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            MStore.putBoolean("key_debug_show_manual_switch", true)
                            showDebugPlugin()
                        }
                    }
                })
                .show()
        }
    }

}
