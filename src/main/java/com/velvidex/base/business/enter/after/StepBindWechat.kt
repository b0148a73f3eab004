/*
 * Binds a third-party auth code to the current user before the ad SDK step. setWechatCode has to
 * be called before doStep; with a null or blank code no request is made and StepAdSdkInit runs at
 * once. On success, a non-blank returned access key replaces the saved one and updates the ad uid
 * and the reporter, and the chain continues either way. On failure there is only a toast and a
 * log, and no next step runs.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

import data.AdConfig

import database.SlsReporter

import java.lang.ref.WeakReference

class StepBindWechat(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {
    /**
     * Defaults to empty, so a step built without setWechatCode goes straight to the next step.
     */
    private var wechatAuthCode: String? = ""

    override fun doStep() {
        super.doStep()
        if (wechatAuthCode.isNullOrBlank()) {
            doNextStep()
            return
        }

        MNet.bindWechat(wechatAuthCode, object : MCallbackNet<BindWechat> {
            override fun onSuccess(result: BindWechat) {
                result.accessKey.let {
                    if (!it.isBlank()) {
                        AppCache.User.saveAccesskey(it)
                        // AdConfig.uid and the aggregation run only after the new key is saved.
                        AdConfig.uid = AppCache.User.userId
                        SlsReporter.getInstance().refresh()
                    } else {
                        // A blank key leaves the saved key as it was, but the chain still
                        // continues below.
                        MLog.e("绑定微信失败：接口数据异常-accessKey返回为空")
                    }
                }
                doNextStep()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MToast.show("$errorInfo[$errorCode]")
                MLog.e("绑定微信失败:errorCode:$errorCode errorInfo:$errorInfo")
            }
        })
    }

    override fun getStepName(): String {
        return StepBindWechat::class.java.simpleName
    }

    override fun doNextStep() {
        super.doNextStep()
        StepAdSdkInit(weakActivity).doStep()
    }

    /**
     * Returns this so the call can be chained into doStep, as StepLogin.onLoginSuccess does.
     */
    fun setWechatCode(wechatAuthCode: String?): StepBindWechat {
        this.wechatAuthCode = wechatAuthCode;
        return this;
    }
}
