/*
 * Game screen that stacks the engine view and a full-size ad container in one FrameLayout. The
 * container is added second, so it draws above the game. onCreate must build both views before
 * GameHandler.init receives this activity, because nativeCallJsFunction and getContainer read
 * these lateinit fields and would throw if they were unset. Resume, pause and new-intent events
 * are forwarded to the shared GameHandler after the super call.
 */
package com.velvidex.b.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import cocos.standin.GameEngineView
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.base.IBridge

/**
 * 游戏页：承载游戏引擎。JS 经 JsCallNative 调到原生，原生经 NativeCallJs → GameHandler → 本页的
 * nativeCallJsFunction 回到引擎；插屏广告渲染到盖在游戏上的容器里。
 */
class AppActivity : AppCompatActivity(), IBridge {

    /**
     * The private setter lets other classes read the engine while only this activity assigns it.
     */
    lateinit var engine: GameEngineView
        private set
    private lateinit var adContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        engine = GameEngineView(this)
        adContainer = FrameLayout(this)
        root.addView(engine, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(adContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        GameHandler.instance.init(this, this)
    }

    override fun nativeCallJsFunction(jsFunction: String?, args: String?) {
        // The JS call is posted to the UI thread, so native code may call this from any thread.
        runOnUiThread { engine.evalJs(jsFunction, args) }
    }

    override fun getContainer(): ViewGroup = adContainer

    override fun onResume() {
        super.onResume()
        GameHandler.instance.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        GameHandler.instance.onActivityPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        GameHandler.instance.onNewIntent()
    }

    companion object {
        /**
         * JvmStatic lets Java callers write AppActivity.start(activity), as openGamePage does.
         */
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AppActivity::class.java))
        }
    }
}
