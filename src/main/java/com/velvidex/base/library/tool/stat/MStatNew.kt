/*
 * Builds and sends analytics events: each function starts an event with MStat.hit(name), adds
 * fields through chained put calls (mostly extend1 to extend5, plus ad fields such as ad_action
 * and pos_id), and ends with send(), which some calls make as send(true). Ad events all use the
 * event name "AdData" and are told apart by ad_action. The two timestamps are shared state:
 * hitOpenGame records the game-page entry time, and hitGameLoadOver reads it, so hitOpenGame must
 * run first for a real load duration. initDoubleLog fetches a log config over the network and
 * passes its credentials to SlsProducer.
 */
package com.velvidex.base.library.tool.stat

import android.text.TextUtils

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.debug.util.DeviceUtil
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog

import data.AdConfig

import database.SlsProducer

import date.ApplicationHolder

import java.util.Locale

/**
 * As a Kotlin object it has exactly one instance, so both timestamp fields are shared by every
 * caller in the process.
 */
object MStatNew {

    /**
     * Zero means no login click has been recorded. A set value must come from
     * MTime.getElapsedRealtime(), because hitOpenGame subtracts it from that clock.
     */
    var clickWechatLoginTimestamp: Long = 0

    /**
     * Only hitOpenGame sets this, from MTime.getElapsedRealtime(). Nothing here resets it, so a
     * later hitGameLoadOver measures from the most recent game-page entry, and zero makes it
     * report -1.
     */
    var openGameActivityTimestamp: Long = 0

    /**
     * An omitted regId or source is sent as an empty string, not left out.
     */
    fun hitAppEntry(channel: String, regId: String = "", source: String = "") {
        MStat.hit("AppEntry").put("extend1", channel).put("extend2", regId).put("extend3", source).send()
    }

    fun hitJsStat(event: String, info: String) {
        MStat.hit("JsStat").put("extend1", event).put("extend2", info).send()
    }

    fun hitAppForeground(costTime: Long) {
        // costTime is reported exactly as given. hitHttpRequest is different, because it turns a
        // start timestamp into a duration.
        MStat.hit("AppForeground").put("extend1", "App进入前台").put("extend2", costTime).send()
    }

    fun hitAppBackground(costTime: Long) {
        MStat.hit("AppBackground").put("extend1", "App退入后台").put("extend2", costTime).send()
    }

    fun hitJsFunction(function: String, params: String = "") {
        MStat.hit("JsCallNative").put("extend1", function).put("extend2", params).send()
    }

    /**
     * spendTime is subtracted from the current MTime.getElapsedRealtime(), so callers pass a start
     * timestamp on that clock, not a duration. For example, start 1000 and now 1350 report 350.
     */
    fun hitHttpRequest(url: String, success: Boolean, spendTime: Long, info: String = "") {
        // The query string is cut off at the first "?", so "/api/user?id=7" is reported as
        // "/api/user". A URL with no "?" is left unchanged.
        var url = url
        var index = url.indexOf("?");
        if (index != -1) {
            url = url.substring(0, index)
        }
        // extend1 joins the trimmed URL and the outcome, for example "/api/user request failed".
        // extend2 holds the elapsed time worked out from spendTime.
        MStat.hit("HttpRequest").put("extend1", "$url request ${if (success) "success" else "failed"}")
            .put("extend2", MTime.getElapsedRealtime() - spendTime).put("extend3", info).send()
    }

    fun hitHttpParseError(url: String, info: String = "") {
        // The same query trimming as hitHttpRequest, so parse errors group by path and not by
        // parameters.
        var url = url
        var index = url.indexOf("?");
        if (index != -1) {
            url = url.substring(0, index)
        }
        MStat.hit("ParserError").put("extend1", url).put("extend2", info).send()
    }

    fun hitCrash(info: String) {
        // Crashes go under event "apm" with ad_action "crash", and the detail goes in extend5
        // rather than extend1.
        MStat.hit("apm").put("ad_action", "crash").put("extend5", info).send()
    }

    fun hitOpenApp() {
        MStat.hit("OpenApp").put("extend1", "打开APP").send()
    }

    fun hitOpenA() {
        MStat.hit("OpenAPage").put("extend1", "进入A面").send()
    }

    fun hitOpenGame() {
        // The entry time is stored before the branch, so hitGameLoadOver can measure from here
        // even when no login click was recorded.
        openGameActivityTimestamp = MTime.getElapsedRealtime()
        // With a recorded click, extend2 is the gap since that click. A click at 5000 and entry at
        // 7200 report 2200. Without one, extend2 is left out entirely.
        if (clickWechatLoginTimestamp > 0) {
            MStat.hit("OpenGamePage").put("extend1", "进入游戏页面").put("extend2", MTime.getElapsedRealtime() - clickWechatLoginTimestamp).send()
        } else {
            MStat.hit("OpenGamePage").put("extend1", "进入游戏页面").send()
        }
    }

    fun hitClick(clickName: String) {
        MStat.hit("ClickEvent").put("extend1", clickName).send()
    }

    fun hitGameLoadOver(loadLayer: Int) {
        // With entry at 10000 and load finished at 13500, costTime is 3500. If hitOpenGame never
        // ran, the timestamp is still zero and -1 is sent instead.
        val costTime = if (openGameActivityTimestamp > 0) MTime.getElapsedRealtime() - openGameActivityTimestamp else -1L
        MStat.hit("GameLoadOver").put("extend1", "游戏加载完成").put("extend2", costTime).put("extend3", loadLayer).send()
    }

    fun hitPhoneInfo(params: String) {
        MStat.hit("phoneInfo").put("extend1", params).send(true)
    }

    fun uploadAppPerformance(jsonData: String) {
        MStat.hit("AppPerformance").put("extend1", jsonData).send()
    }

    fun hitAppAction(params: String) {
        MStat.hit("appAction").put("extend1", params).send(true)
    }

    fun hitReportAdbMode(params: String) {
        MStat.hit("reportAdbMode").put("extend1", params).send(true)
    }

    fun hitWebAction(params: String) {
        MStat.hit("webAction").put("extend1", params).send(true)
    }

    fun hitInstallAppList(params: String) {
        MStat.hit("installAppList").put("extend1", params).send(true)
    }

    fun hitWxIsInstalled(isInstalled: Boolean) {
        MStat.hit("wxIsInstalled").put("extend1", isInstalled).send(true)
    }

    fun hitCallRestart(reason: String) {
        MStat.hit("callRestart").put("extend1", reason).send(true)
    }

    fun hitNotificationStatus(open: Boolean) {
        // The boolean becomes the text label "开" (on) or "关" (off) rather than true/false.
        MStat.hit("appNotification").put("extend1", "通知开启状态").put("extend2", if (open) "开" else "关").send()
    }

    fun hitLockStatus(status: String) {
        MStat.hit("lockStatus").put("extend1", status).send()
    }

    fun hitGetOaidFailed(info: String) {
        MStat.hit("GetOaidFailed").put("extend1", info).send()
    }

    fun hitGetAndroidIdFailed(info: String) {
        MStat.hit("GetAndroidIdFailed").put("extend1", info).send()
    }

    fun hitEmulator() {
        MStat.hit("EmulatorCheck").put("extend1", "模拟器上报").send()
    }

    fun openSplashAd() {
        MStat.hit("OpenSplashAd").put("extend1", "进入闪屏广告页").send()
    }

    fun refuseSplashLoad(reason: String) {
        MStat.hit("refuseSplashLoad").put("extend1", reason).send()
    }

    fun hitWechatInstall(info: String) {
        MStat.hit("WechatInstallCheck").put("extend1", info).send()
    }

    fun cosFailData(content:String?, errorCos: String?) {
        // Building or sending this event cannot throw to the caller, because any Exception is
        // caught and only logged through MLog.d.
        try {
            var log = MStat.hit("AdData").put("ad_action", "cosEr")
            // A null content or errorCos leaves that field out of the event, instead of sending an
            // empty value.
            if (content != null) log = log.put("extend1", content)
            if (errorCos != null) log = log.put("extend2", errorCos)
            log.send(true)
        } catch (e: Exception) {
            MLog.d("cocos error 上报异常" + e.message)
        }

    }
    fun refuseEnterGame(reason: String) {
        MStat.hit("refuseEnterGame").put("extend1", reason).send()
    }

    fun reqGoComment(params: String) {
        MStat.hit("reqGoComment").put("extend1", params).send()
    }


    fun popGoComment(params: String) {
        MStat.hit("popGoComment").put("extend1", params).send()
    }

    fun clickGoComment(params: String) {
        MStat.hit("clickGoComment").put("extend1", params).send()
    }

    fun resultGoComment(params: String) {
        MStat.hit("resultGoComment").put("extend1", params).send()
    }


    fun timeGoComment(params: String) {
        MStat.hit("timeGoComment").put("extend1", params).send()

    }

    fun virtualGoComment(params: String) {
        MStat.hit("virtualGoComment").put("extend1", params).send()

    }


    fun openLoginPage() {
        MStat.hit("OpenLoginPage").put("extend1", "进入登陆页面").send()
    }

    fun hitLoginEvent(eventAction: String, eventDes: String, otherInfo: String = "", phone: String? = "", channel: String? = "") {
        // The parameters are swapped when written: eventDes goes to extend1 and eventAction to
        // extend2. A null phone or channel is sent as "".
        MStat.hit("LoginEvent").put("extend1", eventDes).put("extend2", eventAction).put("extend3", otherInfo).put("extend4", phone ?: "").put("extend5", channel ?: "").send()
    }

    fun hitOtherError(info: String) {
        MStat.hit("OtherError").put("extend1", info).send()
    }

    fun hitBusinessEvent(eventAction: String, eventDes: String, otherInfo: String = "") {
        // The same swapped order as hitLoginEvent: the description goes in extend1 and the action
        // in extend2.
        MStat.hit("BusinessEvent").put("extend1", eventDes).put("extend2", eventAction).put("extend3", otherInfo).send()
    }

    fun hitReplayProof(info: String) {
        MStat.hit("ReplayProof").put("extend1", info).send()
    }

    fun hitEnterStep(step: String?, start: Boolean, startTime: Long = 0) {
        // A start event carries no duration. The end event's extend2 is the clock now minus
        // startTime, so start 2000 and end 2600 give 600. With the default startTime of 0, it
        // sends the raw clock value. A null step is shown as "null" inside the brackets.
        if (start) {
            MStat.hit("EnterStep").put("extend1", "步骤[$step]开始").put("extend3", "start").send()
        } else {
            MStat.hit("EnterStep").put("extend1", "步骤[$step]结束").put("extend3", "end").put("extend2", MTime.getElapsedRealtime() - startTime).send()

        }
    }

    fun hitSyncSeverTime(severTime: Long, phoneTime: Long, cost: Long) {
        // Both times are formatted with MTime.getFormatedTime, while cost is sent as the raw
        // number behind its label.
        MStat.hit("syncServerTime").put("extend1", "同步服务器时间 ${MTime.getFormatedTime(severTime)}").put("extend2", "手机时间 ${MTime.getFormatedTime(phoneTime)}").put("extend3", "时间差：$cost").send()

    }

    fun hitApkByAd(action: String, apkEntity: ApkEntity) {
        // A null hitIndex or appName is sent as "".
        MStat.hit("AdData").put("ad_action", action).put("element_name", apkEntity.hitIndex ?: "").put("extend1", apkEntity.appName ?: "").send()
    }

    fun initDoubleLog() {
        // The config request runs asynchronously. Only a successful result initializes
        // SlsProducer, with the application context and the two credentials from DoubleLogConfig.
        // A failure is only logged, and nothing here tries again.
        MNet.getLogConfig(object : MCallbackNet<DoubleLogConfig> {
            override fun onSuccess(result: DoubleLogConfig) {
                MLog.d("initDoubleLog", "get log config success")
                SlsProducer.getInstance().init(ApplicationHolder.getContext(), result.aliLogAccessKeyId, result.aliLogAccessSecretId)
            }

            override fun onFailed(code: Int, errorInfo: String) {
                MLog.e("initDoubleLog", "get log config failed: $code, $errorInfo");
            }

        })
    }

    fun hitAdLoadStatistics(totalTimes: Int, failTimes: Int, errorMsg: String? = "", posId: String = "", adType: String = "") {
        // The same counts are reported twice: first through MNet.reportAdStat, whose argument
        // order puts adType before posId, then as an AdLoadStatistics event.
        MNet.reportAdStat(totalTimes, failTimes, adType, posId)
        MStat.hit("AdLoadStatistics")
            .put("ad_type", adType)
            .put("pos_id", posId)
            .put("extend1", totalTimes)
            .put("extend2", failTimes)
            .put("extend3", errorMsg ?: "")
            .send()
    }

    fun hitAdLoadStep(info: String) {
        MStat.hit("AdLoadStep").put("extend1", info).send()
    }

    /**
     * Shared start for the v2 ad events. It fixes the event name as "AdData" and sets ad_action,
     * and callers add the rest.
     */
    private fun hitAdDataWithAdAction(adAction: String): MStat {
        return MStat.hit("AdData").put("ad_action", adAction)
    }

    /**
     * True only when AdConfig.apiVersion equals "2". Any other value, including null, counts as not
     * Gromore.
     */
    private fun isGromore(): Boolean {
        return  "2" == AdConfig.apiVersion
    }

    fun v2HitAdSkip(config: BaseAdRequestConfig, adType: Int, minus: Long) {
        // Skip and close pass no AdInfoEntity, so v2HitAdAnyAction takes element_uri from
        // config.hid.
        v2HitAdAnyAction("skip", config, adType, minus, null)
    }

    fun v2HitAdClick(config: BaseAdRequestConfig, adType: Int, minus: Long, adInfoEntity: AdInfoEntity?) {
        v2HitAdAnyAction("click", config, adType, minus, adInfoEntity)
    }

    fun v2HitAdReward(config: BaseAdRequestConfig, adType: Int, minus: Long, adInfoEntity: AdInfoEntity?) {
        v2HitAdAnyAction("reward", config, adType, minus, adInfoEntity)
    }

    fun v2HitAdClose(config: BaseAdRequestConfig, adType: Int, minus: Long) {
        v2HitAdAnyAction("close", config, adType, minus, null)
    }

    fun v2HitAdSdkReinit(isTryReInit: Boolean, reason: String? = null) {
        // A missing reason is written as "reason:null", because the string template turns null
        // into that text.
        hitAdDataWithAdAction("ad_sdk_reinit")
                .put("extend1", "广告SDK内部异常，尝试强制重新初始化=$isTryReInit")
                .put("extend3", "reason:$reason").put("extend4", "isGromore:${isGromore()}").send()
    }

    /**
     * 使用V2上报广告行为（跳过、点击、奖励、关闭）
     */
    private fun v2HitAdAnyAction(action: String, config: BaseAdRequestConfig, adType: Int, minus: Long, adInfoEntity: AdInfoEntity?) {
        // extend4 first gets the isGromore flag, but rewardInvalidMsg can overwrite it further
        // down. The fields after the apply block always come from config. extend2 is formatted
        // with Locale.ENGLISH so the decimal point is a dot on every device, for example coef 1.5
        // and originalEcpm 12.3 give "Coef:1.50 | OriginalEcpm:12.30".
        hitAdDataWithAdAction(action).put("extend4", "isGromore:${isGromore()}").apply {
            // The run block ends in an if without an else, so it yields Unit and not null. The
            // elvis branch therefore runs only when adInfoEntity itself is null.
            adInfoEntity?.run {
                // When an entity is present but its hitID is empty, element_uri is left unset, and
                // config.hid is not used as a fallback.
                if (!TextUtils.isEmpty(hitID)) {
                    val hidForReward = adInfoEntity.hitID
                    put("element_uri", hidForReward)
                }
                if (rewardInvalid) {
                    val rewardInvalidMsg = adInfoEntity.rewardInvalidMsg
                    put("extend4", rewardInvalidMsg)
                }
            } ?: let {
                // Reached only when there is no AdInfoEntity, which is the skip and close case.
                put("element_uri", config.hid)
            }
        }
            .put("ad_type", adType)
            .put("ad_id", config.adid)
            .put("pos_id", config.posId)
            .put("ad_page", config.adPage)
            .put("ad_position", config.hitAdPostion)
            .put("minus", minus)
            .put("extend1", config.coefEcpm.toString())
            .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", config.coef, config.originalEcpm))
            .send()
    }

    fun v2HitExposure(config: BaseAdRequestConfig, adType: Int, minus: Long, needCache: Boolean, cacheReason: String?, hitId: String, isReward: Boolean) {
        // Unlike the click and reward events, extend1 here holds originalEcpm and not coefEcpm,
        // and element_uri comes from the hitId argument. extend4 packs the flags together, for
        // example "isCache:true,reason:null,isReward:false,isGromore:true".
        hitAdDataWithAdAction("exposure")
            .put("ad_type", adType)
            .put("minus", minus)
            .put("pos_id", config.posId)
            .put("ad_id", config.adid)
            .put("ad_page", config.adPage)
            .put("ad_position", config.hitAdPostion)
            .put("element_uri", hitId)
            .put("extend1", config.originalEcpm.toString())
            .put("extend2", String.format(Locale.ENGLISH, "Coef:%.2f | OriginalEcpm:%.2f", config.coef, config.originalEcpm))
            .put("extend4", "isCache:$needCache,reason:$cacheReason,isReward:$isReward,isGromore:${isGromore()}")
            .send()
    }

    /**
     * 使用V2上报Gromore SDK行为
     *
     * @param isOk 是否成功 ：true成功，false失败
     *
     * @param reason 原因
     */
    fun v2HitGromoreSdkAction(v2Action: String, subAppId: String?, subPosId: String?, isOk: Boolean, reason: String? = null) {
        // The sub IDs and the reason are written through string templates, so null values appear
        // as the text "null" inside the fields.
        hitAdDataWithAdAction(v2Action)
                .put("extend1", "appId:[$subAppId], posId:[$subPosId]")
                .put("extend2", "isOk:$isOk")
                .put("extend3", "reason:${reason}")
                .put("extend4", "isGromore:${isGromore()}")
                .send()
    }

    /**
     * 视频加载超时打点
     * **/
    fun hitAdDataActionVideoLoadTimeout(reqType: String, posId: String, adPage: String,
                                        adType: String, adId: String, currentTime: Long, timeout: Long) {

        // currentTime is sent as given under the label useTime, for example "useTime:1200", so
        // callers pass the time already measured.
        MStat.hit("AdData").put("ad_action", "video_load_slow")
            .put("pos_id", posId)
            .put("ad_type", adType)
            .put("ad_id", adId)
            .put("ad_page", adPage)
            .put("extend1", reqType)
            .put("extend2", "useTime:$currentTime".toString())
            .put("extend3", "timeout:$timeout".toString())
            .send()
    }
    /**
     * Gromore 加载缓存打点
     * **/
    fun hitAdDataActionGromoreVideoLoad(isLoadSuccess: Boolean, reqType: String, posId: String, adPage: String,
                                        adType: String, adId: String,cacheListInfo:String = "") {
        // extend3 encodes the result as "1" for a successful load and "2" for a failed one.
        // extend4 adds DeviceUtil.getAvailMemory() at the time of reporting.
        MStat.hit("AdData").put("ad_action", "gromore_video_load")
            .put("pos_id", posId)
            .put("ad_type", adType)
            .put("ad_id", adId)
            .put("ad_page", adPage)
            .put("extend1", reqType)
            .put("extend2", cacheListInfo)
            .put("extend3", if(isLoadSuccess) "1" else "2")
            .put("extend4", DeviceUtil.getAvailMemory())
            .send()
    }
    /**
     * Gromore 广告请求打点
     * **/
    fun hitAdDataActionGromoreRequestVideo(reqType: String, requestPosId:String){
        MStat.hit("AdData").put("ad_action", "gromore_request_video")
            .put("pos_id", requestPosId)
            .put("extend1", reqType)
            .send()
    }

    /**
     * 游戏 广告请求打点
     * **/
    fun hitAdDataActionGameRequestVideo(reqType: String, requestPosId:Int){
        // This is the same shape as hitAdDataActionGromoreRequestVideo, except that pos_id is put
        // as an Int rather than a String.
        MStat.hit("AdData").put("ad_action", "game_request_video")
            .put("pos_id", requestPosId)
            .put("extend1", reqType)
            .send()
    }

}
