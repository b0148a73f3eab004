/*
 * Fetches the common config over the network, stores it in the group cache and then moves on to
 * entering the game. On success, the ad SDK is set up first, but only when the app's game type
 * equals the string checked below. On failure, a 401 logs the user out and restarts the app, while
 * any other error code still continues. Continuing reports performance data and then calls
 * doEnterGame on the activity's UI thread, so the thread the callback runs on does not matter.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MAppPerformance

import java.lang.ref.WeakReference

class StepAdSdkInit(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {

    override fun doStep() {
        super.doStep()
        MNet.getCommonConfig(object : MCallbackNet<CommonConfig> {
            override fun onSuccess(result: CommonConfig) {
                MLog.d("/app/common request success：$result")

                // The config is stored before doNextStep, so it is in place by the time the game
                // entry runs.
                AppCache.Group.data = result

                if (BaseApp.appInfo.gameType() == "cocos")  {
                    BaseApp.appFunc.initAdSdk()
                }
                doNextStep()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e("/app/common request failed：$errorCode ${errorInfo}")
                // A 401 ends the chain: no next step runs, the cached user is logged out and the
                // app restarts. Every other code goes on without a fresh config.
                if (errorCode == 401) {
                    MToast.show("登陆信息失效，已退出登陆")
                    AppCache.User.logout()
                    BaseApp.instance.restart("/app/common 401")
                } else {
                    doNextStep()
                }
            }
        })
    }

    override fun getStepName() : String {
        return StepAdSdkInit::class.java.simpleName
    }

    override fun doNextStep() {
        super.doNextStep()
        MAppPerformance.reportImmediately()

        // If the activity has already been collected, doEnterGame is not called.
        weakActivity.get()?.let {
            it.runOnUiThread {
                doEnterGame()
            }
        }

    }
}
