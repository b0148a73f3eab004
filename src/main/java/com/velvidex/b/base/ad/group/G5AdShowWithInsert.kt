/*
 * Plays rewarded video ads, with or without an interstitial, and interstitial ads for the game's
 * JS layer, and reports each outcome back to the JS function named by `function`. When a video
 * finishes, a signed report goes to the server, and the reply is wrapped in a ResultCall and
 * passed to NativeCallJs.G5.callback. A load or play error becomes "skip" or "fail", depending on
 * a shell config flag. Interstitials are held back unless the app is in the foreground, the server
 * allows them and the ad SDK is ready. After that, a skip counter stored in MStore decides whether
 * this call shows one or only counts.
 */
package com.velvidex.b.base.ad.group

import android.app.Activity
import com.google.gson.JsonObject
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G5AdInsert
import com.velvidex.b.base.ad.base.G5AdVideo
import com.velvidex.b.base.ad.base.G5AdVideoWithInsert
import com.velvidex.b.base.ad.base.TipList
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.interfaces.IRewardVideoWithInsert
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

internal class G5AdShowWithInsert : AbsG5AdShow() {
    override fun showVideoADWithInsert(function: String, activity: Activity, videoFrom: String, videoType: Int, videoIndex: Int, position: Int, imgList: TipList?) {
        // The public entry point fills in the interstitial ad id from the cached group data, then
        // forwards to the private overload.
        showVideoADWithInsert(function,activity, videoFrom, videoType, videoIndex,
            AppCache.Group.data.adIds.insert, position, imgList)
    }

    private fun showVideoADWithInsert(function: String,activity: Activity, videoFrom: String, videoType: Int, videoIndex: Int, insertAdId: Int, position: Int, imgList: TipList?) {
        val iRewardVideo = object : IRewardVideoWithInsert() {
            // isLoadSuccess only changes logging. The reward report below is sent whether it is
            // true or false.
            override fun videoComplete(isLoadSuccess: Boolean, ecpm: Int, adid: Int,
                                       sdkVersion: String, hid: String, evenCount: Int) {
                if (isLoadSuccess){
                    MLog.d("G5AdShow", "insertAd onSuccess")
                }
                // The signature is built from ecpm. Position and evenCount are passed through
                // unchanged, so the server sees the same values the ad layer reported.
                MNet.reportLookVideoG5(SignUtilsG5.getSign(ecpm), position, evenCount, object : MCallbackNet<AdReward> {
                    override fun onSuccess(result: AdReward) {
                        MLog.d("G5AdShow", "videoComplete onSuccess: $result")
                        NativeCallJs.G5.callback(ResultCall("success", result.reward, result.gold, ecpm, result.saving, result.param), function)
                    }

                    override fun onFailed(code: Int, errorInfo: String) {
                        // On a failed report, JS gets "fail" with reward 0 and an empty
                        // JsonObject. gold, value and saving keep their default of 0.
                        NativeCallJs.G5.callback(ResultCall("fail", 0, param = JsonObject()), function)
                    }
                })
            }
        }
        // Only an error string that exactly equals the "not finished playing" message can become
        // "skip", and only when skip callbacks are configured. Every other error, or the flag
        // being off, gives "fail".
        G5AdVideoWithInsert.with(activity, videoFrom, videoType, videoIndex, insertAdId, imgList, iRewardVideo)
            .errorCall {
                //如果配置了跳过回调
                if (ShellConfigUtils.isNeedSkipCallbackG5()) {
                    //观看未完成返回跳过
                    if (it == "未完成播放") {
                        NativeCallJs.G5.callback(ResultCall("skip"), function)
                    } else {  //其他错误返回失败
                        NativeCallJs.G5.callback(ResultCall("fail"), function)
                    }
                } else {
                    //默认返回失败
                    NativeCallJs.G5.callback(ResultCall("fail"), function)
                }
            }
            .exposureCall {}
            .load()
    }

    /**
     * Holds the most recent interstitial so its error callback can destroy it. Each shown
     * interstitial replaces it.
     */
    private var insertAd: G5AdInsert? = null

    /**
     * The counter is read from persistent storage on every access, so it carries over between
     * calls and app runs.
     */
    private val insertAdSkipNum get() = MStore.getInt("key_ad_insert_skip_num", 0)
    /**
     * This is a read followed by a write of the current value plus one.
     */
    private fun recordInsertAdSkip() = MStore.putInt("key_ad_insert_skip_num", insertAdSkipNum + 1)
    private fun resetInsertSkipNum() = MStore.putInt("key_ad_insert_skip_num", 0)

    override fun showInsertAd(activity: Activity, isDirectShow: Boolean) {
        if (!GameHandler.onAppActivityFronted) {
            MStatNew.hitAdLoadStep("拦截 非前台--不显示插屏")
            MLog.d("非前台--不显示插屏")
            return
        }
        if (!AppCache.Group.data.showInsertAd) {
            MStatNew.hitAdLoadStep("拦截 接口下发数据--不显示插屏")
            MLog.d("接口数据--不显示插屏 showInsertAd=false")
            return
        }
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("拦截 sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }

        // The local value shadows the property, so the log lines and the comparison use one stored
        // value.
        val insertAdSkipNum = insertAdSkipNum
        val insertSkipTimes = AppCache.Group.data.insertSkipTimes
        MLog.d("插屏广告：阈值：$insertSkipTimes 当前：$insertAdSkipNum")
        MStatNew.hitAdLoadStep("插屏广告是否立即显示：$isDirectShow 阈值：$insertSkipTimes 当前：$insertAdSkipNum")
        // The test is strictly greater than, so the threshold value itself does not trigger a
        // show. With threshold 2, calls 1 to 3 only count the counter up to 3, and call 4 sees 3 >
        // 2, shows and resets. That is one show per threshold+2 calls. A direct show skips this
        // check but still resets the counter.
        if (isDirectShow || insertAdSkipNum > insertSkipTimes) {
            // The interstitial goes into the game's frame layout at a fixed size of 350 by 650,
            // using the cached insert ad id.
            insertAd = G5AdInsert.with(activity, "游戏主页", 0, NativeCallJs.G5.getFrameLayout(),
                AppCache.Group.data.adIds.insert, 350, 650)
                .errorCall {
                    insertAd?.destroy()
                }
                .exposureCall {}
                .load()
            // The counter is reset as soon as loading is requested, not when the ad is actually
            // displayed.
            resetInsertSkipNum()
        } else {
            recordInsertAdSkip()
        }
    }

    /**
     * If the SDK is not ready, this returns before any JS callback, so the caller gets no result.
     */
    override fun showVideoAD(function: String,activity: Activity, videoFrom: String, videoType: Int, videoIndex: Int, position: Int, imgList: TipList?) {
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("sdk尚未初始化完成")
            MLog.d("sdk尚未初始化完成")
            return
        }

        val iRewardVideo = object : IRewardVideo() {
            override fun videoComplete(ecpm: Int, adid: Int, sdkVersion: String,
                                       hid: String, evenCount: Int) {
                MNet.reportLookVideoG5(SignUtilsG5.getSign(ecpm), position, evenCount, object : MCallbackNet<AdReward> {
                    override fun onSuccess(result: AdReward) {
                        MLog.d("G5AdShow", "videoComplete onSuccess: $result")
                        NativeCallJs.G5.callback(ResultCall("success", result.reward, result.gold, ecpm, result.saving, result.param), function)
                    }

                    override fun onFailed(code: Int, errorInfo: String) {
                        NativeCallJs.G5.callback(ResultCall("fail", 0, param = JsonObject()), function)
                    }
                })
            }
        }
        G5AdVideo.with(activity, videoFrom, videoType, videoIndex, iRewardVideo, imgList)
            .errorCall {
                //如果配置了跳过回调
                if (ShellConfigUtils.isNeedSkipCallbackG5()) {
                    //观看未完成返回跳过
                    if (it == "未完成播放") {
                        NativeCallJs.G5.callback(ResultCall("skip"), function)
                    } else {  //其他错误返回失败
                        NativeCallJs.G5.callback(ResultCall("fail"), function)
                    }
                } else {
                    //默认返回失败
                    NativeCallJs.G5.callback(ResultCall("fail"), function)
                }
            }
            .exposureCall {}
            .load()
    }

    /**
     * This is the payload sent to JS. result is "success", "fail" or "skip". redBag carries the
     * server reward and value carries the ad's ecpm.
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
