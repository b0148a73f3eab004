/*
 * Opens the login screen; after a successful login, it decides whether to bind an auth code or go
 * straight to ad SDK init.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.enter.base.AbsStepBase

import java.lang.ref.WeakReference

class   StepLogin(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {
    override fun doStep() {
        super.doStep()
        // doStep itself starts no next step, and nothing opens if the activity has been collected.
        weakActivity.get()?.let { BaseApp.appFunc.openLoginActivity(it) }
    }

    override fun getStepName() : String {
        return StepLogin::class.java.simpleName
    }

    companion object {
        // 登录成功后，绑定微信若被skip，则直接初始化广告SDK
        fun onLoginSuccess(weakActivity: WeakReference<Activity>, skipWechatBind: Boolean, wechatAuthCode : String? = "") {
            // A blank code counts as skipped. For example, skipWechatBind false with "" still goes
            // to StepAdSdkInit.
            if (skipWechatBind || wechatAuthCode.isNullOrBlank()) {
                StepAdSdkInit(weakActivity).doStep()
            } else {
                StepBindWechat(weakActivity).setWechatCode(wechatAuthCode).doStep()
            }
        }
    }
}
