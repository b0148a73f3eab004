/*
 * Shows the login screen and turns a tap into either a guest login or a WeChat authorization
 * request, but only once the agreement checkbox is ticked. onCreate first refuses entry when
 * AppCache.Lock says so. Otherwise it registers the activity with WXEntryActivity, builds the
 * views and defers statistics and the notification to an idle handler. initView picks the
 * background, title, hint visibility and checkbox default from GroupUtils, FlavorUtils,
 * ChannelUtils and ShellConfigUtils, and starts a looping pulse on the WeChat button. Taps pass
 * through checkPrivacyAndLogin, which may ask via LoginHintDialog first; every success path hands
 * StepLogin.onLoginSuccess a WeakReference to this activity.
 */
package com.velvidex.base.business.enter.after.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.StepLogin
import com.velvidex.base.business.notification.NotificationUtils
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.BgUtils
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.business.wechat.wxapi.WXAPICallBack
import com.velvidex.base.business.wechat.wxapi.WXEntryActivity
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.WechatInstallCheck
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld

import java.lang.ref.WeakReference

/**
 * Implements WXAPICallBack so that the results of a wxLogin request are handled by the overrides
 * in the WeChat callback region below.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, WXAPICallBack {

    private val tag = LoginActivity::class.java.simpleName

    //打开登录页并finish掉当前Activity
    companion object {
        /**
         * Because the caller is finished, pressing back on the login screen does not return to it.
         */
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun setImmersionToolbar(): Toolbar? {
        return findViewById<Toolbar>(R.id.immersion_toolbar)
    }

    override fun setStatusBarFontDark(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() does not stop onCreate by itself, so the return keeps the view setup and the
        // WXEntryActivity registration from running for a refused entry.
        if (AppCache.Lock.refuseEnterGame()) {
            MLog.e("AppActivity", "拒绝进入游戏")
            MToast.show("服务器异常，请稍后再试")
            finish()
            return
        }
        // The activity stays registered for its whole life; onDestroy removes it again.
        WXEntryActivity.add(this)
        initView()
        // The handler returns false, so it runs once, when the main queue next goes idle after the
        // messages already queued; the statistics and notification calls therefore do not hold up
        // building the screen.
        Looper.myQueue().addIdleHandler {
            MStatOld.enterLogin()
            MStatNew.openLoginPage()
            NotificationUtils.show(this)
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WXEntryActivity.remove(this)
        // The pulse animation repeats forever, so it is cancelled here rather than left running on
        // a destroyed view.
        cleanAnim()
    }

    override fun onResume() {
        super.onResume()
        DebugPlugin.instance.showDebugPlugin()
    }

    /**
     * Holds the AnimatorSet started by initAnim so that cleanAnim can cancel it; it is null when
     * no pulse is running.
     */
    private var anim: Animator? = null //登录按钮缩放动画
    /**
     * agreedPrivacy reads only this checkbox's state, and the checkbox is ticked programmatically
     * once the hint dialog is accepted.
     */
    private var checkBox: CheckBox? = null
    private fun initView() {
        initBg()

        // This hides the hint and the 16-up image, but initViewHint runs at the end of initView
        // and sets both again, so only the title hide is sure to last.
        if (GroupUtils.isG10() && FlavorUtils.isClipApp()) {
            findViewById<ImageView>(R.id.login_hint).visibility = View.GONE
            findViewById<ImageView>(R.id.login_16_up).visibility = View.GONE
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }

        if (GroupUtils.isG1() && FlavorUtils.isClipApp()) {
            // With nothing stored under isShowIcon the default true applies, so the title is shown
            // unless false was saved.
            if (MStore.getBoolean("isShowIcon", true)) {
                findViewById<ImageView>(R.id.login_title).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.login_title).visibility = View.GONE
            }
        } else if (GroupUtils.isG7() && FlavorUtils.isClipApp()) {
            findViewById<ImageView>(R.id.login_title).visibility = View.GONE
        }
        val guest = findViewById<Button>(R.id.guest_login)
        // The click listener is attached only when the button is visible, so a hidden guest button
        // never reaches onClick.
        val showGuestLoginButton = BaseApp.appInfo.showGuestLoginButton()
        if (showGuestLoginButton) {
            guest.visibility = View.VISIBLE
            guest.setOnClickListener(this)
        } else {
            guest.visibility = View.GONE
        }


        val ivWx = findViewById<ImageView>(R.id.wechat_login)
        // Here the WeChat button shows the visitor image and the guest button is hidden even if
        // shown above. A tap still arrives as wechat_login, and because this is a ShenHe app,
        // onClick passes true, giving a guest login.
        if (GroupUtils.isG5() && FlavorUtils.isShenHeApp()) {
            ivWx.setImageResource(R.drawable.login_btn_visitor)
            guest.visibility = View.GONE
        }
        ivWx.setOnClickListener(this)
        initAnim(ivWx)

        val agreement = findViewById<TextView>(R.id.agreement)
        agreement.setOnClickListener(this)
        val privacy = findViewById<TextView>(R.id.privacy)
        privacy.setOnClickListener(this)
        this.checkBox = findViewById(R.id.checkbox_login)
        // The first matching branch wins. The three unticked cases make the first login tap open
        // LoginHintDialog; otherwise a value from ShellConfigUtils is used if one exists, else the
        // box starts ticked.
        when {
            ChannelUtils.isMarketOppo() && BaseApp.appInfo.isLockTwo() -> {
                this.checkBox?.isChecked = false
            }
            FlavorUtils.isShenHeApp() -> {
                this.checkBox?.isChecked = false
            }
            FlavorUtils.isTouFangApp() && BaseApp.appInfo.isLockTwo() -> {
                this.checkBox?.isChecked = false
            }
            else -> {
                if (ShellConfigUtils.checkBoxIsSelected()) {
                    this.checkBox?.isChecked = ShellConfigUtils.getCheckBoxIsSelected()
                } else {
                    this.checkBox?.isChecked = true //默认点亮
                }
            }
        }
        // Tapping this label flips the checkbox, so the text next to the box acts as part of it.
        findViewById<TextView>(R.id.textView2).setOnClickListener(this)

        initViewHint()
    }

    /**
     * Sets the hint and 16-up images together, and every branch gives both the same visibility. A
     * forced setting wins first, then a plain shell setting; with neither, they are shown only
     * while AppCache.Lock.isLock() is true.
     */
    private fun initViewHint() {
        val hint = findViewById<ImageView>(R.id.login_hint)
        val lock16 = findViewById<ImageView>(R.id.login_16_up)
        when {
            ShellConfigUtils.hasForceShowOrHideLoginHint() -> {
                val forceShow = ShellConfigUtils.forceShowOrHideLoginHint()
                hint.visibility = if (forceShow) View.VISIBLE else View.GONE
                lock16.visibility = if (forceShow) View.VISIBLE else View.GONE
            }

            ShellConfigUtils.isShowLoginHint() -> {
                val showIt = ShellConfigUtils.getShowLoginHint()
                hint.visibility = if (showIt) View.VISIBLE else View.GONE
                lock16.visibility = if (showIt) View.VISIBLE else View.GONE
            }

            else -> {
                when {
                    AppCache.Lock.isLock() -> {
                        hint.visibility = View.VISIBLE
                        lock16.visibility = View.VISIBLE
                    }

                    else -> {
                        hint.visibility = View.GONE
                        lock16.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * cleanAnim runs first so a repeated call cannot leave an earlier set running. The view scales
     * 1 → 1.1 → 1 on both axes, one cycle per 1500 ms, repeating forever; a null view starts
     * nothing and leaves anim null.
     */
    private fun initAnim(v: View?) {
        cleanAnim()
        v?.run {
            val scaleX: ValueAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f)
            val scaleY: ValueAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f)
            scaleX.repeatCount = ValueAnimator.INFINITE
            scaleY.repeatCount = ValueAnimator.INFINITE
            val animSet = AnimatorSet()
            animSet.playTogether(scaleX, scaleY)
            animSet.duration = 1500
            animSet.interpolator =
                PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f) //贝塞尔曲线插值器，变化速度不均匀
            animSet.start()
            anim = animSet
        }

    }

    private fun cleanAnim() {
        // Listeners are removed before cancel() so that no end or cancel callbacks fire for a
        // pulse that is being thrown away.
        anim?.removeAllListeners()
        anim?.cancel()
        anim = null
    }

    /**
     * Uses BgUtils for both the background and the title when the shell config asks for a channel
     * background, otherwise the bundled login_bg and login_title drawables.
     */
    private fun initBg() {
        if (ShellConfigUtils.hasLockUseChannelBg()) {
            val loginBg = findViewById<ImageView>(R.id.login_bg)
            val title = findViewById<ImageView>(R.id.login_title)
            BgUtils.bgShow(loginBg, title)
        } else {
            findViewById<ImageView>(R.id.login_bg).setImageResource(R.drawable.login_bg)
            findViewById<ImageView>(R.id.login_title).setImageResource(R.drawable.login_title)
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.wechat_login -> {
                // DoubleClick drops quick repeat taps; the guest button passes 2000 instead of the
                // default interval.
                if (!DoubleClick.doubleClick()) {
                    // The tap time is stored in MStatNew before the privacy check, so it is
                    // recorded even if the hint dialog is then declined.
                    MStatNew.clickWechatLoginTimestamp = MTime.getElapsedRealtime()
                    MStatNew.hitLoginEvent("ClickWechatLogin", "点击微信登陆")
                    //剪辑包和审核包走游客登录
                    checkPrivacyAndLogin(FlavorUtils.isClipApp() || FlavorUtils.isShenHeApp())
                }
            }

            R.id.guest_login -> {
                if (!DoubleClick.doubleClick(2000)) {
                    MStatNew.hitLoginEvent("ClickGuestLogin", "点击游客登陆")
                    checkPrivacyAndLogin(true)
                }
            }

            R.id.privacy -> {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                    BrowserActivity.start(this, MUrlGet.userPrivacyUrl())
                }
            }

            R.id.agreement -> {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                    BrowserActivity.start(this, MUrlGet.userAgreementUrl())
                }
            }

            R.id.textView2 -> this.checkBox?.let {
                this.checkBox?.isChecked = !it.isChecked
            }
        }
    }

    /**
     * 是否同意隐私政策
     */
    private fun agreedPrivacy() = checkBox?.isChecked == true

    /**
     * If the dialog returns false (disagree), nothing happens and the checkbox stays unticked, so
     * the next tap shows the dialog again.
     */
    private fun checkPrivacyAndLogin(guestLogin: Boolean) {
        //未勾选协议时先弹窗让用户确认，同意后自动勾选再登录
        if (agreedPrivacy()) {
            login(guestLogin)
        } else {
            LoginHintDialog(this).setListener(object : MCallBackResult<Boolean> {
                override fun onResult(value: Boolean) {
                    if (value) {
                        this@LoginActivity.checkBox?.isChecked = true
                        login(guestLogin)
                    }
                }
            }).show()
        }
    }

    /**
     * A guest login goes straight to StepLogin with no code. A WeChat request that starts only
     * logs a stat here, and its outcome comes back later through onSuccess, onCancel or onFailed.
     * A null instance() or a false wxLogin falls through to the install check, which picks the
     * toast to show.
     */
    private fun login(guest: Boolean) {
        if (guest) {
            StepLogin.onLoginSuccess(WeakReference(this@LoginActivity), true)
        } else {
            if (WXPlatform.instance()?.wxLogin() == true) {
                MStatNew.hitLoginEvent("StartWechatLogin", "发起微信登陆")
            } else if (WechatInstallCheck.check(this)) {
                MStatNew.hitLoginEvent("StartWechatLoginFailed", "发起微信登陆失败")
                Toast.makeText(this, "发起微信登陆失败", Toast.LENGTH_SHORT).show()
            } else {
                MStatNew.hitLoginEvent("WechatNotInstalled", "尚未安装微信")
                Toast.makeText(this, "您尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show()
            }
        }
    }

    //region 微信回调
    override fun onSuccess(code: String?) {
        // A null or blank code is handled as a failure with no StepLogin call; a non-blank code is
        // passed on with guest false.
        super.onSuccess(code)
        //获取到了微信code
        if (code.isNullOrBlank()) {
            MLog.e("微信登陆-失败：token code empty")
            MToast.show("登陆失败，请重新登陆")
            MStatNew.hitLoginEvent("WechatLoginFailedTokenEmpty", "微信登陆-失败", "token code empty")
        } else {
            MStatNew.hitLoginEvent("WechatLoginSuccess", "微信登陆-成功", code)
            MStatOld.wxLoginSuccess()
            StepLogin.onLoginSuccess(WeakReference(this@LoginActivity), false, code)
        }
    }

    override fun onCancel() {
        super.onCancel()
        MLog.e("微信登陆-取消")
        Toast.makeText(this, "微信登陆取消", Toast.LENGTH_SHORT).show()
        MStatNew.hitLoginEvent("WechatLoginCancel", "微信登陆-取消")
    }

    /**
     * A null code turns into a null string in the stat call rather than failing.
     */
    override fun onFailed(code: Int?, msg: String?) {
        super.onFailed(code, msg)
        MLog.e("微信登陆-失败")
        Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show()
        MStatNew.hitLoginEvent("WechatLoginFailed", "微信登陆-失败", "", code?.toString(), msg)
    }

    /**
     * Both request and response callbacks only pass through to the interface defaults.
     */
    override fun onReq(req: BaseReq) {
        super.onReq(req)
    }

    override fun onResp(resp: BaseResp) {
        super.onResp(resp)
    }
    //endregion
}
