/*
 * Makes sure a user key exists, then sends the flow on to either login or ad SDK init. If a key is
 * already cached, no request is made; otherwise a register call saves the returned key as a
 * temporary one. doNextStep sends a logged-in user to StepAdSdkInit and anyone else to StepLogin,
 * and does nothing if the activity has been collected.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

import java.lang.ref.WeakReference

/**
 * 注册临时用户
 */
class StepRegisterGuest(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {

    override fun doStep() {
        super.doStep()

        // Only a blank cached key triggers registration; any non-blank key, temporary or not,
        // skips it.
        if (AppCache.User.accesskey.isBlank()) {
            MNet.register(object : MCallbackNet<UserRegister> {
                override fun onSuccess(result: UserRegister) {
                    result.accessKey.let {
                        // A non-blank key is saved and the flow continues. A null or blank key
                        // stops it with a toast.
                        if (it != null && !it.isBlank()) {
                            // The key is saved before doNextStep, so the isLogin check there runs
                            // after it is stored.
                            AppCache.User.saveTempAccesskey(result.accessKey)

                            doNextStep()
                        } else {
                            MToast.show("接口请求失败 请退出app重试")
                            MLog.e("注册临时身份失败 accessKey获取返回空")
                        }
                    }
                }

                // Every failure shows a toast and is logged; only code -2 takes the A entry, and
                // any other code stops the chain here.
                override fun onFailed(errorCode: Int, errorInfo: String) {
                    MToast.show("接口请求失败 请退出app重试")
                    MToast.showDebug("$errorInfo[$errorCode]")
                    MLog.e("注册临时身份失败 $errorInfo[$errorCode]")
                    // 错误码为 -2 时直接走 A 入口
                    if (errorCode == -2) {
                        doEnterA()
                    }
                }
            })
        } else {
            doNextStep()
        }
    }

    override fun getStepName() : String {
        return StepRegisterGuest::class.java.simpleName
    }

    override fun doNextStep() {
        super.doNextStep()
        weakActivity.get()?.let {
            if (AppCache.User.isLogin) {
                StepAdSdkInit(weakActivity).doStep()
            } else {
                StepLogin(weakActivity).doStep()
            }
        }
    }
}
