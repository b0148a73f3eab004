/*
 * Plays the next cached clip video, counts down its duration and then turns the timer label into a
 * close button, while a download button runs a progress animation. onCreate builds everything in
 * initView, which closes the screen at once if LoadClipAd has no item with a non-empty URL. The
 * video is driven through VideoPlayerManager: paused in onPause, restarted in onResume and stopped
 * along with the timer in onDestroy. When the progress animation ends, JsCallNative.isShowIcon
 * decides between offering the install screen and stopping playback, notifying the script side and
 * opening login.
 */
package com.velvidex.b.base.clip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.net.bean.ClipVideoDataItem
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.widget.RadiusImageView

class ClipVideoActivity : BaseActivity() {
    private val TAG = "ClipVideoActivity"

    private var cashVideo: VideoView? = null
    private var tvTime: TextView? = null
    private var videoPlayerManager: VideoPlayerManager? = null
    private var tvProgress: TextView? = null
    private var shapeProgerss: ProgressBar? = null

    private var riHead: RadiusImageView? = null
    private var tvName: TextView? = null

    private var countDownTimer: CountDownTimer? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_clip_video
    }

    private fun initView() {
        cashVideo = findViewById(R.id.cash_video)
        tvTime = findViewById(R.id.tv_time)

        // Each read of cacheVideo advances LoadClipAd's shared rotation index, so it is read once
        // here and kept in a local.
        val cacheVideo: ClipVideoDataItem? = LoadClipAd.instance().cacheVideo
        // Leaving here means the player and timer stay null, so the null-safe calls in onPause,
        // onResume and onDestroy do nothing.
        if (cacheVideo?.videoUrl == null || cacheVideo.videoUrl.isEmpty()) {
            Toast.show("还没有视频资源")
            MLog.e(TAG, "还没有视频资源")
            finish()
            return
        }

        // 初始化 VideoPlayerManager
        videoPlayerManager = VideoPlayerManager(this, cashVideo!!)
        videoPlayerManager!!.playVideo(cacheVideo.videoUrl)

        // 计时器
        val duration = cacheVideo.duration
        // CountDownTimer takes milliseconds and ticks every 1000 ms; integer division truncates,
        // so a tick with 14500 ms left shows 14.
        countDownTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvTime?.text = "奖励将于" + (millisUntilFinished / 1000).toString() + "秒后发放"
            }

            // Only after the countdown ends does the label get a click listener, so the screen
            // cannot be closed through it earlier.
            override fun onFinish() {
                MLog.d(TAG, "onFinish")
                tvTime?.setBackgroundResource(R.drawable.bg_ad_ok)
                tvTime?.text = ""
                tvTime?.setOnClickListener {
                    MLog.d(TAG, "click finish")
                    finish()
                }
            }
        }
        countDownTimer!!.start()

        //进度条，点击下载
        tvProgress = findViewById(R.id.tv_progress)
        shapeProgerss = findViewById(R.id.shape_progerss)

        tvProgress?.text = "点击下载"

        // The button stays clickable until startDown removes its listener.
        tvProgress?.setOnClickListener {
            startDown()
        }

        riHead = findViewById(R.id.ri_head)
        tvName = findViewById(R.id.tv_name)

        // When true, the app name is shown next to the head image; otherwise the image is hidden
        // and a generic game line is built from a string resource.
        val showIcon = JsCallNative.isShowIcon
        if (showIcon) {
            tvName?.text = BaseApp.appInfo.appName()
        } else {
            riHead?.visibility = View.GONE
            val resString = this.resources.getString(R.string.clip_game_type_tip)
            tvName?.text = "超好玩儿的${resString}游戏"
        }

        // ClipConfig sets visibility independently of the text chosen above, so the name can be
        // hidden even when it was filled in.
        if (ClipConfig.INSTANCE.isShowAppName()){
            tvName?.visibility = View.VISIBLE
        }else{
            tvName?.visibility = View.GONE
        }

    }


    private fun startDown() {
        // Clearing the background and the listener first stops a second tap from starting another
        // animation.
        tvProgress?.setBackgroundResource(0)
        tvProgress?.setOnClickListener(null)

        // The bar and the label get the same value on each frame; over 3000 ms the default easing
        // puts it near 50 at the midpoint.
        val valueAnimator = ValueAnimator.ofInt(0, 100)
        valueAnimator.setDuration(3000)
        valueAnimator.addUpdateListener(AnimatorUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            shapeProgerss?.progress = value
            tvProgress?.text = value.toString() + "%"
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                MLog.d(TAG, "--onAnimationEnd--")

                // The flag is read again when the animation ends, so its value at that moment
                // decides the branch.
                if (JsCallNative.isShowIcon) {
                    MLog.d(TAG, "--onAnimationEnd--isShowIcon--")
                    tvProgress?.text = "点击安装"

                    tvProgress?.setOnClickListener {
                        MLog.d(TAG, "--onAnimationEnd--安装--")
                        // Pausing before the install screen opens keeps the video from playing
                        // behind it; onResume restarts it on return.
                        videoPlayerManager?.pause()
                        ClipInstallActivity.start(this@ClipVideoActivity)
                    }
                } else {
                    MLog.d(TAG, "--onAnimationEnd--goLogin--")
                    // stopVideo only acts while the view is playing, so a paused video is left as
                    // it is.
                    videoPlayerManager?.stopVideo()
                    NativeCallJs.G1710.callJsFunction("restLoadCocos", "")
                    BaseApp.appFunc.openLoginActivity(this@ClipVideoActivity)
                }

            }
        })
        valueAnimator.start()
    }


    companion object {
        /**
         * Passes no extras: the activity fetches its own item from LoadClipAd.
         */
        @JvmStatic
        fun start(context: Activity) {
            val intent = Intent(context, ClipVideoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling prevents onFinish from touching the views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
        videoPlayerManager?.stopVideo()
    }

    override fun onPause() {
        super.onPause()
        videoPlayerManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerManager?.play()
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

}
