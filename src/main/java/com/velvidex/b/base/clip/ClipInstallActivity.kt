/*
 * Shows a short loading animation and, after 1.5 seconds, replaces it with a check icon that
 * scales in, a completion status text and a group of two buttons. The left button only closes the
 * screen. The right button closes it, calls the JS function "restLoadCocos" through
 * NativeCallJs.G1710 and opens the login screen through BaseApp.appFunc. ClipConfig decides
 * whether the app name is shown.
 */
package com.velvidex.b.base.clip

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group

import com.airbnb.lottie.LottieAnimationView
import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp

class ClipInstallActivity : BaseActivity() {

    /**
     * Every view field is nullable and set in initView, so each use goes through a safe call.
     */
    private var lottieView: LottieAnimationView? = null
    private var ivRight: ImageView? = null
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    private var group: Group? = null
    private var tvStatus: TextView? = null
    private var tvName: TextView? = null


    /**
     * Runs from onCreate after super.onCreate. The views are found by id, so any view missing from
     * the layout stays null and its steps are skipped.
     */
    private fun initView() {
        lottieView = findViewById(R.id.lottie_view)
        ivRight = findViewById(R.id.iv_right)
        group = findViewById(R.id.group)
        tvStatus = findViewById(R.id.tv_status)
        tvLeft = findViewById(R.id.tv_left)
        tvRight = findViewById(R.id.tv_right)
        tvName = findViewById(R.id.tv_app_name)
        lottieView?.playAnimation()
        // A Handler made in onCreate posts to the main thread. After 1500 ms it stops the
        // animation, shows the icon and buttons, and sets the status text in one step.
        Handler().postDelayed({
            lottieView?.cancelAnimation()
            lottieView?.visibility = View.INVISIBLE
            ivRight?.visibility = View.VISIBLE
            group?.visibility = View.VISIBLE
            showRight(ivRight)
            tvStatus?.text = "安装完成"
        }, 1500)
        tvLeft?.setOnClickListener {
            finish()
        }
        tvRight?.setOnClickListener {
            // Finishes first, then notifies the JS side and starts the login screen with this
            // activity as context.
            finish()
            NativeCallJs.G1710.callJsFunction("restLoadCocos", "")
            BaseApp.appFunc.openLoginActivity(this)
        }
        if (ClipConfig.INSTANCE.isShowAppName) {
            tvName?.visibility = View.VISIBLE
        } else {
            tvName?.visibility = View.GONE
        }
    }


    /**
     * Scales the view on both axes from 0 to 1 over 500 ms at a constant rate. Returns the started
     * animator, or null when there is no view; initView ignores the result.
     */
    private fun showRight(ivRight: View?): Animator? {
        if (ivRight == null) {
            return null
        }
        val pvhX: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", *floatArrayOf(0.0f, 1f))
        val pvhY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", *floatArrayOf(0.0f, 1f))
        val animator = ObjectAnimator.ofPropertyValuesHolder(ivRight, *arrayOf(pvhX, pvhY))
        animator.setDuration(500)
        animator.setInterpolator(LinearInterpolator())
        animator.start()
        return animator
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_clip_install
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    companion object {
        /**
         * JvmStatic lets Java code call ClipInstallActivity.start(activity) directly.
         */
        @JvmStatic
        fun start(context: Activity) {
            val intent = Intent(context, ClipInstallActivity::class.java)
            context.startActivity(intent)
        }
    }
}
