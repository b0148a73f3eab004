/*
 * Starts the post-entry chain: it may collect phone info, then starts background music, moves on
 * to guest registration and finally sets up push. Phone info is collected only while AppCache.Lock
 * reports locked, the activity still exists and neither market check matches. doNextStep starts
 * StepRegisterGuest before push setup, so push init runs once that step has begun, not once it has
 * finished, because that step may be waiting on a network reply.
 */
package com.velvidex.base.business.enter.after

import android.app.Activity
import android.content.Context

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.cache.PushKeyCache
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.enter.before.PhoneInfoUtils
import com.velvidex.base.business.push.PushManager
import com.velvidex.base.business.utlis.BgmUtils
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.tool.log.MLog

import java.lang.ref.WeakReference

class StepBStart(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {
    override fun doStep() {
        super.doStep()
        if (AppCache.Lock.isLock()) {
            if (weakActivity.get() != null && !ChannelUtils.isMarketViVo() && !ChannelUtils.isMarketHonor()) {
                PhoneInfoUtils.init(weakActivity.get() as Context)
            } else {
                // This branch is also reached when the activity is alive but a market check
                // matched, so the log text covers both cases.
                MLog.e("StepBStart", "context is null")
            }
        }
        doNextStep()
    }

    override fun getStepName() : String {
        return StepBStart::class.java.simpleName
    }

    override fun doNextStep() {
        super.doNextStep()
        // The nullable cast passes null on when the activity is gone, instead of throwing.
        BgmUtils.initAndPlay(weakActivity.get() as Context?, ShellConfigUtils.useBgm())
        StepRegisterGuest(weakActivity).doStep()

        initializeOppoPushKey()
    }

    private fun initializeOppoPushKey() {
        val oppoKeyCache = PushKeyCache
        val oppoPushAppKey = oppoKeyCache.getOppoPushAppKey()
        val oppoPushAppSecret = oppoKeyCache.getOppoPushAppSecret()
        // Only the key is logged in full; the secret shows as "empty" or "***".
        MLog.d("AppOppoPush: initializeOppoPushKey $oppoPushAppKey, OppoPushAppSecret: ${if (oppoPushAppSecret.isBlank()) "empty" else "***"}")
        // Both the key and the secret must be non-blank. For example, a key with an empty secret
        // is not valid, yet push still starts when isMarketViVo is true.
        val isValid = !oppoPushAppKey.isBlank() && !oppoPushAppSecret.isBlank()
        val isVivo = ChannelUtils.isMarketViVo()

        if (isValid || isVivo) {
            PushManager.INSTANCE.initPush()
        }
    }
}
