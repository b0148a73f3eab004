/*
 * Decides when to show an interstitial ad and plays reward videos for the game's JS layer,
 * reporting outcomes through NativeCallJs.G5.callback with the caller's function name.
 * Interstitials pass foreground, server-config and SDK checks, then a skip counter kept in MStore
 * throttles how often one loads. Reward videos sign the eCPM on completion, report it to the
 * server and forward the returned reward fields. Errors are mapped to "skip" or "fail". ResultCall
 * is the payload sent back in every case.
 */
package com.velvidex.b.base.ad.group

import android.app.Activity
import com.google.gson.JsonObject
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G5AdInsert
import com.velvidex.b.base.ad.base.G5AdVideo
import com.velvidex.b.base.ad.base.TipList
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.SignUtilsG5
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

class G5AdShow : AbsG5AdShow() {
    /**
     * Holds the latest interstitial so its error callback can destroy it; each new show replaces
     * it.
     */
    private var insertAd: G5AdInsert? = null

    // 插屏已跳过的次数
    private val insertAdSkipNum: Int
        get() = MStore.getInt("key_ad_insert_skip_num", 0)

    /**
     * Reads the stored counter and writes back count + 1 in two separate store calls.
     */
    private fun recordInsertAdSkip() {
        val count: Int = insertAdSkipNum
        MStore.putInt("key_ad_insert_skip_num", count + 1)
    }

    /**
     * Clears the counter after a load starts, so later calls must wait through the threshold
     * again.
     */
    private fun resetInsertSkipNum() {
        MStore.putInt("key_ad_insert_skip_num", 0)
    }

    /**
     * 插入广告
     */
    override fun showInsertAd(activity: Activity, immediately: Boolean) {
        // Checks run in order, and the first failing one logs a step and returns without touching
        // the skip counter.
        if (!GameHandler.onAppActivityFronted) {
            MStatNew.hitAdLoadStep("拦截 非前台--不显示插屏")
            MLog.d("非前台--不显示插屏")
            return
        }
        val localData = AppCache.Group.data
        if (!localData.showInsertAd) {
            MStatNew.hitAdLoadStep("拦截 接口下发数据--不显示插屏")
            MLog.d("接口数据--不显示插屏 showInsertAd=false")
            return
        }

        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("拦截 sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }


        // The comparison is strict. With insertSkipTimes = 2, calls with counts 0, 1 and 2 are
        // skipped, raising it to 3. The next call loads and resets it, so one ad loads every
        // fourth call.
        val insertAdSkipNum: Int = insertAdSkipNum
        val mFrequency: Int = localData.insertSkipTimes
        MLog.d("插屏广告：阈值：$mFrequency 当前：$insertAdSkipNum")
        MStatNew.hitAdLoadStep("插屏广告是否立即显示：$immediately 阈值：$mFrequency 当前：$insertAdSkipNum")
        // Passing immediately bypasses the threshold but still resets the counter.
        if (immediately || insertAdSkipNum > mFrequency) {
            insertAd = G5AdInsert.with(
                activity, "游戏主页", 0,
                NativeCallJs.G5.getFrameLayout(),
                localData.adIds.insert, 350, 650
            )
                .errorCall {
                    insertAd?.destroy()
                }
                .exposureCall {}
                .load()
            // The reset runs once load() is called, whether or not the ad later fails.
            resetInsertSkipNum()
        } else {
            recordInsertAdSkip()
        }
    }


    /**
     * Only SDK validity is checked here. If it fails, the method returns without calling the JS
     * function.
     */
    override fun showVideoAD(
        function: String,
        activity: Activity,
        videoFrom: String,
        adType: Int,
        adCount: Int,
        position: Int,
        list: TipList?
    ) {
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }

        G5AdVideo.with(activity, videoFrom, adType, adCount
            , object : IRewardVideo() {
                override fun videoComplete(
                    ecpm: Int,
                    adid: Int,
                    sdkVersion: String,
                    hid: String,
                    count: Int
                ) {
                    // The eCPM is signed and reported with position and count, and the server
                    // response supplies the reward values.
                    val smValue: String = SignUtilsG5.getSign(ecpm)
                    MNet.reportLookVideoG5(smValue, position, count, object : MCallbackNet<AdReward> {
                        override fun onSuccess(data: AdReward) {
                            MLog.d("G5AdShow", "videoComplete onSuccess: $data")
                            val reward: Int? = data.reward
                            val gold: Int = data.gold
                            val saving: Int? = data.saving
                            val param: JsonObject = data.param
                            // A "success" result carries the server reward as redBag, gold, the
                            // ad's eCPM as value, saving and param.
                            NativeCallJs.G5.callback(
                                ResultCall("success", reward, gold, ecpm, saving, param),
                                function
                            )
                        }

                        override fun onFailed(code: Int, errorInfo: String) {
                            MLog.d("G5AdShow", "videoComplete onFailed:" + code + "@" + errorInfo)
                            // A completed video whose report fails is still returned to JS as
                            // "fail".
                            NativeCallJs.G5.callback(ResultCall("fail"), function)
                        }
                    })
                }
            }, list)

            .errorCall { msg: String ->
                if (ShellConfigUtils.isNeedSkipCallbackG5()) {
                    // Only when the shell config enables skip callbacks does this exact
                    // incomplete-play message map to "skip"; otherwise every error is "fail".
                    if (msg == "未完成播放") {
                        // 未完成播放时回调跳过
                        NativeCallJs.G5.callback(ResultCall("skip"), function)
                    } else {
                        NativeCallJs.G5.callback(ResultCall("fail"), function)
                    }
                } else {
                    NativeCallJs.G5.callback(ResultCall("fail"), function)
                }
            }
            .exposureCall {}
            .load()
    }

    /**
     * Skip and fail results rely on the defaults of 0 and an empty JsonObject.
     */
    data class ResultCall(
        var result: String,
        var redBag: Int? = 0,
        var gold: Int? = 0,
        var value: Int? = 0,
        var saving: Int? = 0,
        var param: JsonObject = JsonObject()
    )
}
