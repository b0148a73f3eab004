/*
 * Shows a splash ad over this screen and finishes it once the ad is clicked, dismissed or fails,
 * or once a fallback countdown runs out before any ad arrives. onInitView looks up the container,
 * starts the ad request and then starts the countdown. A successful load cancels the countdown, so
 * from then on only ad events close the screen. onCreate also queues a one-shot idle handler that
 * records a statistic, and start launches the screen from another activity.
 */
package com.velvidex.b.base.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.velvidex.b.base.R
import com.velvidex.b.base.ad.base.G15710AdSplash
import com.velvidex.b.base.ad.interfaces.ISplashEvent
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.stat.MStatNew

class SplashHotActivity : BaseActivity() {

    /**
     * The container the ad renders into. It is found in onInitView before loadAd runs, because
     * loadAd hands it to G15710AdSplash.
     */
    private var mContainer: FrameLayout? = null
    /**
     * This is null whenever no countdown runs. tryCloseTimer clears it, and so does onFinish.
     */
    private var timer: ToHomeTimer? = null

    override fun setLayoutId() = R.layout.layout_splash

    override fun setImmersionToolbar(): Toolbar? {
        return null
    }

    override fun onInitView() {
        super.onInitView()
        mContainer = findViewById(com.velvidex.b.base.R.id.layout_splash_container)
        loadAd()
        initToHomeTimer()
    }

    override fun onDestroy() {
        // The countdown is cancelled first so it no longer fires after the screen is destroyed.
        tryCloseTimer()
        super.onDestroy()
    }

    private fun initToHomeTimer() {
        try {
            if (timer == null) {
                // The timeout comes from AppCache.Group.data.splashAdTimeOut in milliseconds, with
                // a tick every 1000 ms. onTick is empty, so only onFinish has any effect: a value
                // of 3000 closes the screen after three seconds unless an ad loads first.
                timer = ToHomeTimer(AppCache.Group.data.splashAdTimeOut.toLong(), 1000)
                timer!!.start()
            }
        } catch (e: java.lang.Exception) {
            // An exception while reading the value or starting the timer is printed, and the
            // screen carries on without a countdown.
            e.printStackTrace()
        }
    }

    private fun tryCloseTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 加载广告
     */
    private fun loadAd() {
        G15710AdSplash.with(
                this@SplashHotActivity, "hotSplash", 0, mContainer,
                Pos.SPLASH, object : ISplashEvent {
            override fun click() {
                close()
            }

            override fun dismiss() {
                close()
            }
        }).successCall {
            //广告加载成功了要关闭
            tryCloseTimer()
        }.errorCall {
            close()
        }.load()
    }

    private fun close() {
        // The countdown and the ad callbacks can arrive after destruction, and this guard skips
        // finish() in that case.
        if (isDestroyed) return
        finish()
    }

    /**
     * The class is inner so that onFinish can call close() and clear the outer timer field.
     */
    inner class ToHomeTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            close()
            timer = null
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Looper.myQueue().addIdleHandler {
            //1、页面展示统计
            MStatNew.openSplashAd()
            //2、返回false表明只监听一次
            return@addIdleHandler false
        }
    }

    companion object {
        fun start(activity: Activity?) {
            // A null activity launches nothing.
            activity?.run {
                startActivity(Intent(this, SplashHotActivity::class.java))
            }
        }
    }

}
