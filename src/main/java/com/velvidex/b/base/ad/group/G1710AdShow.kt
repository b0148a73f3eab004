/*
 * Shows rewarded video ads that the JavaScript side requests as JSON, and answers each outcome
 * through the "showVideoAdCallback" JS callback. showVideoAD drops repeated taps and requests made
 * while the ad SDK is invalid, then branches on the GroupUtils group. G1 shows an optional toast
 * and keeps the request fields for a server report, G7 reads prompt data for toasts shown at
 * exposure, and G10 shows its own toast first. doShowVideoAD loads G1710AdVideo with listeners
 * that re-check the same group flags instead of remembering which branch was taken.
 */
package com.velvidex.b.base.ad.group

import android.util.ArrayMap
import com.velvidex.b.base.ad.HToastViewG10
import com.velvidex.b.base.ad.HToastViewG7
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.G1710AdVideo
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

class G1710AdShow : AdShowBase() {
    override fun showVideoAD(json: String) {
        MLog.e("G1710AdShow", "json: $json")
        // When DoubleClick reports a repeat, the method returns with no JS callback and only a
        // load step is recorded.
        if (DoubleClick.doubleClick()) {
            MStatNew.hitAdLoadStep("double click 拦截")
            return
        }
        // The stat message records whether NetHost is offline, and again no JS callback is sent.
        if (!MixAdManager.adSdkIsValid()) {
            MStatNew.hitAdLoadStep("adsdk invalid 拦截[当前环境：" + (if (NetHost.isOffline) "线下" else "线上") + "]")
            return
        }
        try {
            val jsonObject = JSONObject(json)

            // If no group matches, nothing is shown and no callback reaches JS.
            if (GroupUtils.isG1()) {

                val obj = jsonObject.optJSONObject("toastObject")
                val posName = jsonObject.optString("posName")

                if (obj != null) {
                    JsCallNative.G1710.showToast(obj)
                }

                // Copies every top-level request field into the map for the later report, minus
                // the toast fields. Removing them on every pass drops them whatever the key order.
                val map: ArrayMap<String, Any> = ArrayMap()
                val json2 = JSONObject(json)
                val it = json2.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    map[key] = json2[key]
                    map.remove("toastObject")
                    map.remove("toast")
                }
                doShowVideoAD(posName, map)
            } else if (GroupUtils.isG7()) {
                val toast = jsonObject.optString("toast")
                val prompt = jsonObject.optJSONObject("prompt")
                val posName = jsonObject.optString("posName")
                // Without a prompt object, status stays 3, need stays 0 and showPrompt stays
                // false, so the exposure listener shows only the plain toast text.
                var status = 3
                var need = 0
                var showPrompt = false
                if (prompt != null) {
                    status = prompt.optInt("status")
                    need = prompt.optInt("need")
                    showPrompt = true
                }
                doShowVideoAD(posName, null, toast, status, need, showPrompt)
            } else if (GroupUtils.isG10()) {
                // Both flags have defaults when absent: the skip toast is shown and toastType is
                // "toast". An unknown toastType falls back to the plain toast.
                val showAdSkipToast = jsonObject.optBoolean("showAdSkipToast", true)
                val toastType = jsonObject.optString("toastType", "toast")
                if (toastType == "toast") {
                    //单一的toast类型
                    HToastViewG10.showCustomToast(jsonObject.optString("toast"))
                } else if (toastType == "toastObject") {
                    // 复杂的toast类型
                    val obj = jsonObject.optJSONObject("toastObject")
                    if (obj != null) {
                        JsCallNative.G1710.showToastG10(obj)
                    }
                } else {
                    HToastViewG10.showCustomToast(jsonObject.optString("toast"))
                }
                val posName = jsonObject.optString("posName")
                doShowVideoAD(posName, null, showSkipToast = showAdSkipToast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MStatNew.hitAdLoadStep("Exception：$e")
            NativeCallJs.G1710.callError("showVideoAdCallback")
        }

    }

    /**
     * Loads the rewarded video at position VIDEO_TASK_VIDEO_OTHER. The any map holds G1's request
     * fields and is null for other groups, while toast, status, need, hasPrompt and showSkipToast
     * only steer the G7 and G10 toasts.
     */
    private fun doShowVideoAD(posName: String, any: ArrayMap<String, Any>?, toast: String? = "", status: Int = 0, need: Int = 0, hasPrompt: Boolean = false, showSkipToast: Boolean = true) {
        MStatNew.hitAdLoadStep("showVideoAD")
        val mActivity = GameHandler.gameActivity
        MStatNew.hitAdLoadStep("G1710AdVideo.with start")
        G1710AdVideo.with(
            mActivity, posName, 0, Pos.VIDEO_TASK_VIDEO_OTHER,
            object : IRewardVideo() {
                override fun videoComplete(
                    ecpm: Int,
                    adid: Int,
                    sdkVersion: String,
                    hid: String,
                    intScene_id: Int
                ) {
                    MStatNew.hitAdLoadStep("videoComplete")
                    // For G1, success reaches JS only after MNet.reportLookVideo succeeds, and a
                    // failed report is sent to JS as an error instead.
                    if (GroupUtils.isG1()) {
                        if (any != null) {
                            // The ecpm goes into the report as "num" and is also the signed value,
                            // so an ecpm of 150 is signed as the string "150".
                            any["num"] = ecpm
                            any.remove("toastObject")
                            any.remove("toast")
                            val sign = SignUtils.getCommonSign(ecpm.toString())
                            MNet.reportLookVideo(
                                sign,
                                any,
                                object : MCallbackNet<Boolean> {
                                    override fun onFailed(code: Int, errorInfo: String) {
                                        MStatNew.hitAdLoadStep("reportLookVideo onFailed $code $errorInfo")
                                        NativeCallJs.G1710.callError("showVideoAdCallback")
                                    }

                                    override fun onSuccess(isSuccess: Boolean) {
                                        MStatNew.hitAdLoadStep("videoComplete reportLookVideo onSuccess")
                                        NativeCallJs.G1710.callVideoSuccess(
                                            "showVideoAdCallback",
                                            ecpm,
                                            sdkVersion,
                                            adid,
                                            hid
                                        )
                                    }
                                })
                        }
                    } else if (GroupUtils.isG7() || GroupUtils.isG10()) {
                        // G7 and G10 report success to JS straight away, with no server report.
                        NativeCallJs.G1710.callVideoSuccess(
                            "showVideoAdCallback",
                            ecpm,
                            sdkVersion,
                            adid,
                            hid
                        )
                    }
                }
            })
            .setSkipCall { o ->
                MStatNew.hitAdLoadStep("setSkipCall $o")
                // G7 always shows the interruption toast on skip, and G10 shows it only when
                // showAdSkipToast was true. Either way JS gets callSkip with the listener's
                // argument.
                if (GroupUtils.isG7()) {
                    Toast.show("广告播放中断，奖励发放失败")
                }
                if (GroupUtils.isG10() && showSkipToast) {
                    Toast.show("广告播放中断，奖励发放失败")
                }
                NativeCallJs.G1710.callSkip(
                    "showVideoAdCallback",
                    o,
                )
            }
            .setExposureCall { o: Any? ->
                MStatNew.hitAdLoadStep("setExposureCall")
                NativeCallJs.G1710.callAdExposure("showVideoAdCallback")
                // For G7 with a prompt, status 4 shows the toast as rich text and any other status
                // goes to awardEarn. Without a prompt, a non-empty toast string is shown as a
                // plain toast.
                if (GroupUtils.isG7()) {
                    if (hasPrompt) {
                        if (status == 4 && toast != null) {
                            HToastViewG7.awardRichText(toast)
                        } else {
                            HToastViewG7.awardEarn(status)
                        }
                    } else {
                        if (toast != null && toast.isNotEmpty()) {
                            MToast.show(toast)
                        }
                    }
                } else if (GroupUtils.isG10()) {
                    // G10 shows awardEarn with status and need only when hasPrompt is true.
                    if (hasPrompt) {
                        HToastViewG10.awardEarn(status, need)
                    }
                }
            }
            .errorCall { o: Any? ->
                MStatNew.hitAdLoadStep("errorCall $o")
                // When MixAdManager refuses exposure, the toast shows the exposure-limit message
                // from AppCache; otherwise it shows a generic failure text. JS gets an error in
                // both cases.
                if (!MixAdManager.isCanExposure()) {
                    MToast.show(AppCache.Group.data.limitAdExposureMsg)
                } else {
                    MToast.show("视频溜走了，领取失败～")
                }
                NativeCallJs.G1710.callError("showVideoAdCallback")
            }
            .setTimeIllegalCall {
                // A timing violation reported by the ad is passed to JS as a plain error, with no
                // toast.
                MStatNew.hitAdLoadStep("setTimeIllegalCall")
                NativeCallJs.G1710.callError("showVideoAdCallback")
            }
            .load()
    }
}
