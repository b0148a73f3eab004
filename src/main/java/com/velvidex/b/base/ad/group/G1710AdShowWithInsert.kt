/*
 * Shows rewarded video ads when the JS game asks for one, with the request passed as a JSON
 * string. The two public overrides feed a shared dispatcher that blocks double taps and an invalid
 * ad SDK, then reads the JSON differently per user group (G1, G7 or G10), shows any requested
 * toast and calls doShowVideoADWithInsert. That method builds the complete, skip, exposure, error
 * and time-illegal callbacks and loads either the plain or the with-insert video. Each outcome is
 * reported to JS under the callback name "showVideoAdCallback".
 */
package com.velvidex.b.base.ad.group

import android.util.ArrayMap
import com.meltezo.base.sdk.ad.callback.DCall
import com.velvidex.b.base.ad.HToastViewG10
import com.velvidex.b.base.ad.HToastViewG7
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G1710AdVideo
import com.velvidex.b.base.ad.base.G1710AdVideoWithInsert
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject

class G1710AdShowWithInsert : AdShowBase() {
    private fun dispatchShowVideoADWithInsert(isInsert : Boolean, json: String) {
        MLog.e("G1710AdShow", "json: $json")
        // Both guards return without calling back into JS, so the caller gets no callback for a
        // request that is blocked here.
        if (DoubleClick.doubleClick()) {
            MStatNew.hitAdLoadStep("double click 拦截")
            return
        }
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("adsdk invalid 拦截[当前环境：${if (NetHost.isOffline) "线下" else "线上"}]")
            return
        }
        try {
            val jsonObject = JSONObject(json)
            // If none of the three group checks match, the request is dropped silently, with no
            // load and no callback.
            when {
                GroupUtils.isG1() -> {
                    val activity: JSONObject? = jsonObject.optJSONObject("toastObject")
                    val posName = jsonObject.optString("posName")
                    // The toast is shown when the ad is requested, before it loads, so it appears
                    // even if the ad later fails.
                    activity?.apply {
                        JsCallNative.G1710.showToast(activity)
                    }
                    //请求服务端
                    val jsonStr = ArrayMap<String, Any?>()
                    // Copies every top-level key into a map that is later sent to the server.
                    // Nested values stay as the JSONObject or JSONArray objects that
                    // JSONObject.get returns.
                    val detailJson = JSONObject(json)
                    val detailKeys: Iterator<String> = detailJson.keys()
                    while (detailKeys.hasNext()) {
                        val key = detailKeys.next()
                        jsonStr[key] = detailJson[key]
                        // These removes run on every pass, so "toast" and "toastObject" are absent
                        // when the loop ends, whatever their position in the key order. For
                        // {"posName":"p","toast":"t"} the map ends up as {posName=p}.
                        jsonStr.remove("toastObject")
                        jsonStr.remove("toast")
                    }
                    doShowVideoADWithInsert(isInsert, posName, jsonStr)
                }
                GroupUtils.isG7() -> {
                    val toast = jsonObject.optString("toast")
                    val jsonPrompt = jsonObject.optJSONObject("prompt")
                    val posName = jsonObject.optString("posName")
                    // Without a "prompt" object, status stays 3 and showPrompt stays false, so the
                    // exposure callback uses the plain-toast path. With a prompt, any key missing
                    // from it reads as 0 through optInt.
                    var status = 3
                    var need = 0
                    var showPrompt = false
                    if (jsonPrompt != null) {
                        status = jsonPrompt.optInt("status")
                        need = jsonPrompt.optInt("need")
                        showPrompt = true
                    }
                    doShowVideoADWithInsert(isInsert, posName, null, toast, status, need, showPrompt)
                }
                GroupUtils.isG10() -> {
                    val showAdSkipToast = jsonObject.optBoolean("showAdSkipToast", true)//默认为true

                    val toastType = jsonObject.optString("toastType", "toast")
                    // Any toastType other than "toast" or "toastObject" falls back to the plain
                    // custom toast.
                    if (toastType == "toast") {
                        val toast = jsonObject.optString("toast")
                        HToastViewG10.showCustomToast(toast)
                    } else if (toastType == "toastObject") {
                        val activity: JSONObject? = jsonObject.optJSONObject("toastObject")
                        activity?.apply { JsCallNative.G1710.showToastG10(activity) }
                    } else {
                        val toast = jsonObject.optString("toast")
                        HToastViewG10.showCustomToast(toast)
                    }

                    val posName = jsonObject.optString("posName")
                    // G10 passes no server map and no prompt, so its exposure callback shows
                    // nothing extra.
                    doShowVideoADWithInsert(isInsert, posName, null, showAdSkipToast = showAdSkipToast)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            MStatNew.hitAdLoadStep("Exception：$exception")
            NativeCallJs.G1710.callError("showVideoAdCallback")
        }
    }

    /**
     * The defaults match the G10 call. Only G1 passes a map and only G7 passes toast, status, need
     * and hasPrompt. The callbacks read the group again at run time rather than being told which
     * branch created them.
     */
    private fun doShowVideoADWithInsert(
        isInsert : Boolean,
        posName: String,
        map: ArrayMap<String, Any?>?,
        toast: String? = "",
        status: Int = 0,
        need: Int = 0,
        hasPrompt: Boolean = false,
        showAdSkipToast : Boolean = true
    ) {
        MStatNew.hitAdLoadStep("showVideoAD")
        val gameActivity = GameHandler.gameActivity
        MStatNew.hitAdLoadStep("G1710AdVideo.with start")
        val adCall: IRewardVideo = object : IRewardVideo() {
            override fun videoComplete(
                ecpm: Int, adid: Int, sdkVersion: String, hid: String, extra: Int
            ) {
                MStatNew.hitAdLoadStep("videoComplete")
                // Only G1 waits for a server round trip before reporting success. G7 and G10
                // report success to JS as soon as the SDK says the video finished.
                when {
                    GroupUtils.isG1() -> {
                        // The map is non-null only on the G1 path, so a G1 request that somehow
                        // arrived without a map would get no callback at all.
                        map?.apply {
                            map["num"] = ecpm
                            map.remove("toastObject")
                            map.remove("toast")
                            // The signature is computed over the eCPM as text, and the map's "num"
                            // holds the same value. For ecpm 120 both come from 120, so the two
                            // cannot differ.
                            val stamp = SignUtils.getCommonSign(ecpm.toString())
                            MNet.reportLookVideo(stamp, map, object : MCallbackNet<Boolean> {
                                override fun onSuccess(o: Boolean) {
                                    MStatNew.hitAdLoadStep("videoComplete reportLookVideo onSuccess")
                                    NativeCallJs.G1710.callVideoSuccess(
                                        "showVideoAdCallback", ecpm, sdkVersion, adid, hid
                                    )
                                }

                                override fun onFailed(code: Int, errorInfo: String) {
                                    MStatNew.hitAdLoadStep("reportLookVideo onFailed $code $errorInfo")
                                    NativeCallJs.G1710.callError("showVideoAdCallback")
                                }
                            })
                        }
                    }
                    GroupUtils.isG7() -> {
                        NativeCallJs.G1710.callVideoSuccess(
                            "showVideoAdCallback", ecpm, sdkVersion, adid, hid
                        )
                    }
                    GroupUtils.isG10() -> {
                        NativeCallJs.G1710.callVideoSuccess(
                            "showVideoAdCallback", ecpm, sdkVersion, adid, hid
                        )
                    }
                }
            }
        }
        // G1 skips get no toast, G7 skips always get one, and G10 skips get one only when
        // showAdSkipToast was left true. In every case JS is then told of the skip with the SDK's
        // integer.
        val skip = DCall<Int> { integerSkipLog -> //这里的skip指的就是在播放过程中退出广告退的时候的回调
            MStatNew.hitAdLoadStep("setSkipCall $integerSkipLog ")
            if (GroupUtils.isG7()) {
                Toast.show("广告播放中断，奖励发放失败")
            }
            if (GroupUtils.isG10() && showAdSkipToast) {
                Toast.show("广告播放中断，奖励发放失败")
            }
            NativeCallJs.G1710.callSkip("showVideoAdCallback", integerSkipLog)
        }
        val exposure = DCall<Boolean> {
            MStatNew.hitAdLoadStep("setExposureCall")
            // JS learns of the exposure before any native prompt is shown.
            NativeCallJs.G1710.callAdExposure("showVideoAdCallback")
            when {
                GroupUtils.isG7() -> {
                    if (hasPrompt) {
                        // The toast comes from optString and so is never null here. Status 4
                        // therefore always takes the rich-text path, even when the text is empty.
                        if (status == 4 && toast != null) {//添加自定义toast
                            HToastViewG7.awardRichText(toast)
                        } else {
                            HToastViewG7.awardEarn(status)
                        }
                    } else {
                        // With no prompt, an empty toast string shows nothing.
                        if (toast != null && toast.isNotEmpty()) {
                            MToast.show(toast)
                        }
                    }
                }
                GroupUtils.isG10() -> {
                    // G10 shows its award prompt only when showPrompt was set. On the G10 path
                    // that flag is always false, so this line never runs from this class.
                    if (hasPrompt) HToastViewG10.awardEarn(status,need)
                }
            }
        }
        val error = DCall<String> { errorInfo ->
            MStatNew.hitAdLoadStep("errorCall $errorInfo")
            // The message shown depends on whether MixAdManager still allows exposures. Either way
            // JS gets the same error callback.
            if (!MixAdManager.isCanExposure()) {
                MToast.show(AppCache.Group.data.limitAdExposureMsg)
            } else {
                MToast.show("视频溜走了，领取失败～")
            }
            NativeCallJs.G1710.callError("showVideoAdCallback")
        }
        // A plain Kotlin lambda of type () -> Unit, unlike the DCall wrappers used for the other
        // callbacks.
        val timeIllegal = {
            MStatNew.hitAdLoadStep("setTimeIllegalCall")
            NativeCallJs.G1710.callError("showVideoAdCallback")
        }
        // The insert variant gets Pos.SCREEN_ADS as an extra placement argument. Both variants
        // share the same callbacks, so JS sees the same callback name either way.
        if (isInsert) {
            G1710AdVideoWithInsert.with(gameActivity, posName, 0,
                Pos.VIDEO_TASK_VIDEO_OTHER, Pos.SCREEN_ADS,
                adCall)
                .setSkipCall(skip)
                .setExposureCall(exposure)
                .errorCall(error)
                .setTimeIllegalCall(timeIllegal)
                .load()
        } else {
            G1710AdVideo.with(gameActivity, posName, 0, Pos.VIDEO_TASK_VIDEO_OTHER, adCall)
                .setSkipCall(skip)
                .setExposureCall(exposure)
                .errorCall(error)
                .setTimeIllegalCall(timeIllegal)
                .load()
        }
    }

    /**
     * Plain rewarded video, with no insert placement.
     */
    override fun showVideoAD(json: String) {
        dispatchShowVideoADWithInsert(false, json)
    }

    /**
     * Same flow as showVideoAD, but loads G1710AdVideoWithInsert.
     */
    override fun showVideoADWithInsert(json: String) {
        dispatchShowVideoADWithInsert(true, json)
    }
}
