package com.velvidex.base.business.enter.before

import android.app.Activity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference

/**
 * 锁判断：一道锁（/sf/mts，同时下发推送 key）和二道锁（/sf/kalf），任一锁定即为锁定。
 * 锁定且本包或壳配置进入 A 时进入 A 页面，其余（锁定或未锁）进入 B 流程。
 * 请求失败记下原因，锁状态未知时登录页拒绝进入游戏。
 */
class StepLockTwo(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {

    override fun doStep() {
        super.doStep()
        AppCache.Lock.failReason = ""
        MNet.checkLockOne(object : MCallbackNet<LockOne> {
            override fun onSuccess(result: LockOne) {
                AppCache.Lock.lockOne = result.lock
                checkLockTwo()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e("一道锁请求失败 $errorInfo[$errorCode]")
                AppCache.Lock.failReason += "lockOne $errorInfo[$errorCode] "
                checkLockTwo()
            }
        })
    }

    private fun checkLockTwo() {
        MNet.checkLockTwo(object : MCallbackNet<LockTwo> {
            override fun onSuccess(result: LockTwo) {
                AppCache.Lock.lockTwo = result.locked
                BaseApp.appFunc.setAdActionBlackList(result.skipEventActionList)
                doNextStep()
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e("二道锁请求失败 $errorInfo[$errorCode]")
                AppCache.Lock.failReason += "lockTwo $errorInfo[$errorCode] "
                doNextStep()
            }
        })
    }

    override fun doNextStep() {
        super.doNextStep()
        AppCache.Lock.setLock(AppCache.Lock.lockOne || AppCache.Lock.lockTwo)
        if (AppCache.Lock.isLock() && (BaseApp.appInfo.containA() || ShellConfigUtils.oppoEnterA())) {
            doEnterA()
        } else {
            doEnterB()
        }
    }

    override fun getStepName(): String {
        return StepLockTwo::class.java.simpleName
    }
}
