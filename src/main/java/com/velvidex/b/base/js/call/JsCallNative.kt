/*
 * Implements the native side of a JavaScript bridge for the game page. Script code calls in with a
 * function name and a JSON string; each method parses the JSON, runs the matching Android action
 * and, where the script expects an answer, either returns a string or replies later through
 * NativeCallJs. The actions cover pages, vibration, ads, toasts, stats, login and account removal,
 * and most of them are posted to the UI thread of GameHandler.gameActivity, so that activity must
 * be set before any call arrives. The top-level methods are shared helpers that both G5 and G1710
 * dispatch to, and GroupUtils checks choose between group-specific callbacks and G7 input formats.
 * State shared across calls is the isShowIcon flag, the stored "has_show_open_comment" flag and
 * one ad-show component held by each group object.
 */
package com.velvidex.b.base.js.call

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.util.Ui
import com.velvidex.b.base.AboutActivity
import com.velvidex.b.base.MParams
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.base.TipList
import com.velvidex.b.base.ad.group.G1710AdShowWithInsert
import com.velvidex.b.base.ad.group.G5AdShowWithInsert
import com.velvidex.b.base.ad.group.IAdShow
import com.velvidex.b.base.ad.group.IG5AdShow
import com.velvidex.b.base.ad.render.RenderAdData
import com.velvidex.b.base.ad.render.RenderHit
import com.velvidex.b.base.ad.render.RenderManager
import com.velvidex.b.base.clip.CashResultActivity
import com.velvidex.b.base.clip.ClipConfig
import com.velvidex.b.base.clip.ClipNotification
import com.velvidex.b.base.clip.ClipVideoActivity
import com.velvidex.b.base.clip.OpenClipCash
import com.velvidex.b.base.dialog.GoCommentDialog
import com.velvidex.b.base.dialog.GoCommentVirtualDialog
import com.velvidex.b.base.dialog.GoCommentVirtualResult
import com.velvidex.b.base.dialog.ReLoginDialog
import com.velvidex.b.base.dialog.UnRegisterConfirmDialog
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.tool.AppMarketHelper
import com.velvidex.b.base.tool.AudioPlayManager
import com.velvidex.b.base.tool.GsonHelper
import com.velvidex.b.base.tool.JsApkUtils
import com.velvidex.b.base.tool.QQUtils
import com.velvidex.b.base.tool.SignUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.HSpannable
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import java.net.URLEncoder
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object JsCallNative {
    /**
     * Log tag for every MLog and Log call in this object; G5.callNative spells out the same text
     * literally.
     */
    private const val TAG = "JS_JSCallNative"

    /**
     * Starts as true and is overwritten by G1710.isShowIcon, which also persists it under the
     * "isShowIcon" key in MStore.
     */
    var isShowIcon = true

    /**
     * Expects {"appName":..., "action":"open"|"check"}. "open" starts the package's launch intent,
     * and "check" replies asynchronously under "common#app#callback" with code 1 "installed" or
     * code 0 "not installed". Any other action does nothing. The return value is always an empty
     * string, so callers must wait for the callback rather than read the result.
     */
    fun commonApp(params: String?): String {
        if (params == null) {
            MLog.e(TAG, "参数为空")
            return ""
        }
        // A missing key yields an empty string from optString. Malformed JSON throws
        // JSONException, which this method does not catch; both callNative dispatchers catch it.
        val appName = JSONObject(params).optString("appName")
        val action = JSONObject(params).optString("action")
        Log.e(TAG, "commonApp appName=$appName action=$action")
        if (action == "open") {
            try {
                var intent: Intent? = BaseApp.instance.packageManager.getLaunchIntentForPackage(appName)
                if (intent != null) {
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity. CLEAR_TASK makes the target start over
                    // instead of resuming an existing task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                } else {
                    intent = null
                }
                BaseApp.instance.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (action == "check") {
            val mPackageManager = BaseApp.instance.packageManager
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the catch block below doubles as the "not installed" path.
                val packageInfo = mPackageManager.getPackageInfo(appName, 0)
                if (packageInfo != null) {
                    // The same result entity is delivered through the G5 callback API when the
                    // current group is G5, and through G1710's callJsFunction for every other
                    // group.
                    if (GroupUtils.isG5()) {
                        NativeCallJs.G5.callback(
                                JsEntity.ActionResultEntity(1, "installed", "check"),
                                "common#app#callback")
                    } else {
                        NativeCallJs.G1710.callJsFunction(
                                JsEntity.ActionResultEntity(1, "installed", "check"),
                                "common#app#callback")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the lookup, not only an absent package, is reported to the
                // script as code 0 "not installed".
                if (GroupUtils.isG5()) {
                    NativeCallJs.G5.callback(
                            JsEntity.ActionResultEntity(0, "not installed", "check"),
                            "common#app#callback")
                } else {
                    NativeCallJs.G1710.callJsFunction(
                            JsEntity.ActionResultEntity(0, "not installed", "check"),
                            "common#app#callback")
                }

            }
        }
        return ""
    }


    /**
     * Forwards an event name and one extra field to MStat. For example,
     * {"event":"Click","extend1":"home"} sends hit("Click") with extend1="home". A missing extend1
     * is sent as an empty string.
     */
    fun commonHit(params: String?): String {
        if (params == null) {
            MLog.e(TAG, "参数为空")
            return ""
        }
        val event = JSONObject(params).optString("event")
        val ext1 = JSONObject(params).optString("extend1")
        MLog.d(TAG,"event=$event extend1=$ext1")
        // The event name is passed through as given, including when it is empty.
        MStat.hit(event).put("extend1", ext1).send()
        return ""
    }


    //取消震动
    fun cancelVibrate() {
        MLog.d(TAG, "cancelVibrate[取消震动]")
        // The outcome is only logged; nothing is sent back to the script.
        MTool.cancelVibrate(GameHandler.gameActivity, object : MCallBackResult<Boolean> {
            override fun onResult(ret: Boolean) {
                if (ret) {
                    MLog.d(TAG, "cancelVibrate[取消震动成功]")
                } else {
                    MLog.d(TAG, "cancelVibrate[取消震动失败]")
                }
            }
        })
    }

    /**
     * 拷贝文本
     */
    fun copyText(jsonObject: JSONObject?) {
        try {
            MLog.d(TAG, "copyText[复制]：$jsonObject")
            // A null object does nothing. Because let is inline, the return below leaves copyText
            // itself, so blank content skips both the copy and the toast.
            jsonObject?.let {
                val content = it.optString("content")
                if (content.isBlank())
                    return
                MTool.copy(content)
                MToast.show("已复制到剪切板")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 此接口用户操作手机震动设备
     * duration和amplitude都是数组 对应数组的每个index一一对应（G7 时为单个数值）{
     *  duration:[100,150,250...]
     *  amplitude:[200,300,150...]
     * }
     */
    fun deviceVibrate(json: String) {
        MLog.d(TAG, "deviceVibrate[震动开始]：$json")
        val context = GameHandler.gameActivity
        val jsonObj = JSONObject(json)
        // Both arrays start empty and each branch replaces them before MTool.vibratePhone receives
        // them.
        var duration: LongArray = arrayOf<Long>().toLongArray()
        var amplitude: IntArray = arrayOf<Int>().toIntArray()
        if(GroupUtils.isG7()){
            val durationG7 = jsonObj.optDouble("duration",0.0)
            val amplitudeG7 = jsonObj.optInt("amplitude",0)
            // Seconds are converted to milliseconds and truncated, e.g. 0.15 becomes 150 ms and
            // 0.1505 also becomes 150 ms. A missing duration becomes 0 ms.
            duration =  listOf<Long>((durationG7*1000).toLong()).toLongArray()
            amplitude = listOf<Int>(amplitudeG7).toIntArray()
        }else{
            var durationJsonArr = JSONArray()
            var amplitudeJsonArr = JSONArray()
            try {
                // If "duration" is read but "amplitude" is missing or not an array, the catch
                // keeps the duration array and leaves the amplitude array empty. If "duration"
                // fails, both arrays stay empty.
                durationJsonArr = jsonObj.getJSONArray("duration")
                amplitudeJsonArr = jsonObj.getJSONArray("amplitude")
            } catch (e: Exception) {
                MLog.e(TAG, "格式转型错误")
                e.printStackTrace()
            }
            // getLong and getInt throw JSONException for elements that are not numbers, and these
            // loops do not catch it.
            duration = LongArray(durationJsonArr.length())
            for (i in duration.indices) {
                duration[i] = durationJsonArr.getLong(i)
            }
            amplitude = IntArray(amplitudeJsonArr.length())
            for (i in amplitude.indices) {
                amplitude[i] = amplitudeJsonArr.getInt(i)
            }
        }
        MTool.vibratePhone(context, duration, amplitude,
                object : MCallBackResult<Boolean> {
                    override fun onResult(ret: Boolean) {
                        if (ret) {
                            MLog.d(TAG, "deviceVibrate[震动成功]：$json")
                        } else {
                            MLog.d(TAG, "deviceVibrate[震动失败]：$json")
                        }
                    }
                })
    }

    /**
     * 跳转商店评分
     */
    fun goComment() {
        val params = JSONObject()
        params.put("flavor", BaseApp.appInfo.flavor())
        val paramJson = params.toString()
        MStatNew.reqGoComment(paramJson)
        if (!FlavorUtils.isMarketApp()) { //非商店包，不弹窗
            MLog.d(TAG, "非商店包，不弹窗")
            return
        }
        if (MStore.getBoolean("has_show_open_comment", false)) { //判断本地是否已弹出
            MLog.d(TAG, "goComment 已经打开过评论了，不再弹窗")
            return
        }
        MNet.checkGoComment(object : MCallbackNet<GoCommentResult> {
            override fun onSuccess(data: GoCommentResult) {
                MLog.d(TAG, "goComment 接口返回 result=$data")
                if (data.plfg) {
                    MStore.putBoolean("has_show_open_comment", true)
                    // fake chooses the star-rating dialog; otherwise a plain yes/no dialog is
                    // shown.
                    if(data.fake){ //如果控制为虚拟评论，弹出虚拟评论弹窗
                        GoCommentVirtualDialog(GameHandler.gameActivity)
                                .setListener(object : MCallBackResult<GoCommentVirtualResult> {
                                    override fun onResult(result: GoCommentVirtualResult) {
                                        if (result.ret) { //好评
                                            MLog.d(TAG, "goComment 用户同意评分，星级=${result.stars}")
                                            // Only 4 or 5 stars open the market comment page. A
                                            // positive result with fewer stars opens nothing and
                                            // records no result stat.
                                            if(result.stars>=4){
                                                AppMarketHelper.openAppCommentPage(GameHandler.gameActivity, BaseApp.appInfo.applicationId(), ChannelUtils.getChannel())
                                            }
                                        } else {//差评或无应用商店
                                            MLog.d(TAG, "goComment 用户放弃评分")
                                            MStatNew.resultGoComment("用户放弃评论")
                                        }
                                    }
                                }).show()
                        // The pop stat is recorded right after show(), independent of what the
                        // user later picks; the same holds for the plain dialog below.
                        MStatNew.popGoComment("虚拟评分弹窗")
                    }else{
                        GoCommentDialog(GameHandler.gameActivity)
                                .setListener(object : MCallBackResult<Boolean> {
                                    override fun onResult(result: Boolean) {
                                        if (result) { //好评
                                            AppMarketHelper.openAppCommentPage(GameHandler.gameActivity, BaseApp.appInfo.applicationId(), ChannelUtils.getChannel())
                                        } else {//差评或无应用商店
                                            MStatNew.resultGoComment("用户放弃评论")
                                        }
                                    }
                                }).show()
                        MStatNew.popGoComment("引导去商店评分弹窗")
                    }
                }
            }

            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e(TAG, "goComment 接口请求失败 errorCode=$errorCode errorInfo=$errorInfo")
            }
        })
    }

    /**
     * 请求渲染广告
     */
    fun loadYlhRenderAd() {
        RenderHit.requestRenderAd()
        val context = GameHandler.gameActivity
        context.runOnUiThread {
            val renderManager = RenderManager()
            // 设置回调监听
            renderManager.setOnRenderListener(object : RenderManager.RenderListener {
                override fun onReward(data: RenderAdData) {
                    MLog.d(TAG, "发奖了: $data")
                    RenderHit.reward(data)
                    NativeCallJs.G5.callback(
                            JsEntity.ResultEntity("success", 1), "ad#load_ylh_render#callback")
                }

                override fun onError(data: RenderAdData) {
                    MLog.e(TAG, "自渲染广告失败: $data")
                    NativeCallJs.G5.callback(
                            JsEntity.ResultEntity("failed", 0), "ad#load_ylh_render#callback")
                }
            })
            renderManager.requestRenderAd(context)
        }
    }

    /**
     *  打开用户协议
     */
    fun openAgreement() {
        val activity = GameHandler.gameActivity
        activity.runOnUiThread {
            MLog.d(TAG, "openAgreement[打开用户协议]")
            BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
        }
    }

    /**
     * 打开隐私政策
     */
    fun openPrivacy() {
        val activity = GameHandler.gameActivity
        activity.runOnUiThread {
            MLog.d(TAG, "openPrivacy[打开隐私政策]")
            BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
        }
    }

    /**
     * 打开重新登陆弹窗
     */
    fun reLoginDialog() {
        val activity = GameHandler.gameActivity
        activity.runOnUiThread { ReLoginDialog(activity).setListener(object : MCallBackResult<Boolean> {
            override fun onResult(result: Boolean) {
                MStatNew.hitJsFunction("reLoginDialog 退出登陆")

            }
        }).show() }
    }

    /**
     * Clears the cached user before finishing the game activity. The G5 "logout" path calls it
     * from inside a UI-thread block.
     */
    fun logoutApp() {
        MStatNew.hitJsFunction("logoutApp[退出账户")
        val activity = GameHandler.gameActivity
        AppCache.User.logout()
        activity.finish()
    }


    /**
     *  录屏（假下载、假提现）
     */
    object Clip {
        /**
         *  录屏-假下载
         */
        fun clipVideo() {
            MLog.d(TAG, "录屏-假下载")

            val activity = GameHandler.gameActivity
            ClipVideoActivity.start(activity)
        }
        /**
         *  录屏-假提现
         */
        fun openCashList(json:String){
            MLog.d(TAG, "录屏-假提现, $json")

            val activity = GameHandler.gameActivity
            CashResultActivity.start(activity,json)
        }
    }

    /**
     *  G5 组的JS调用处理
     */
    object G5 {
        /**
         *  广告组件
         */
        private var g5AdShow: IG5AdShow = G5AdShowWithInsert()

        /**
         *  jsonstr
         */
        fun handleJsCall(function: String, jsonStr: String?) {
            val content = jsonStr ?: ""
            val jsonObject = if (content.isBlank()) JSONObject() else JSONObject(jsonStr)
            handleJsCall(function, jsonObject)
        }

        /**
         *  jsonObject
         */
        fun handleJsCall(function: String, jsonObject: JSONObject?) {
            try {
                val activity = GameHandler.gameActivity
                activity.runOnUiThread {
                    MLog.d("JS-->Native function：${function} params：${jsonObject}")
                    when(function){
                        "logout" -> { // 退出账户
                            JsCallNative.logoutApp()
                        }
                        "gameLoadOver" -> { // 游戏加载完成
                            jsonObject?.let {
                                GameHandler.instance.onGameLoadOverAndStart(it.optInt("hotUpdateTime"))
                            }
                        }
                        "navigatePrivacy" -> { // 跳转隐私政策
                            JsCallNative.openPrivacy()
                        }
                        "navigateAgreement" -> { // 跳转用户协议
                            JsCallNative.openAgreement()
                        }
                        "hideLoading" -> { // 隐藏loading
                            GameHandler.gameActivity
                            NativeCallJs.hideStartLoadingView()
                        }
                        "tokenExpired" -> { // 用户token过期，需要弹窗重新登陆
                            JsCallNative.reLoginDialog()
                        }
                        "hitPage" -> { //上报当前页面
                            jsonObject?.let {
                                val pageName = it.optString("pageName")
                                MStatOld.hitGameLoading(pageName)
                            }
                        }
                        "hitClick" -> { //上报点击
                            jsonObject?.let {
                                val elementPage = it.optString("elementPage")
                                val elementName = it.optString("elementName")
                                MStat.hit("AppClick").put("element_page",elementPage).put("element_name",elementName).send()
                            }
                        }
                        "startVibrateConfig" -> { // 震动
                            jsonObject?.let {
                                val durationJson = it.optString("duration")
                                // The duration text is spliced into array brackets with a single
                                // amplitude of 200. For example, "100,200" becomes {"duration":
                                // [100,200], "amplitude": [200]}. Blank text skips vibration.
                                if(durationJson.isNotBlank())
                                    JsCallNative.deviceVibrate("{\"duration\": [${durationJson}], \"amplitude\": [200]}")
                            }
                        }
                        "startVibrate" -> { // 震动 静态
                            // A fixed pulse of 150 ms at amplitude 200.
                            JsCallNative.deviceVibrate("{\"duration\": [150], \"amplitude\": [200]}")
                        }
                        "fakeVideo" -> { //录屏
                            JsCallNative.Clip.clipVideo()
                        }
                        "deviceVibrate" -> { // 震动
                            jsonObject?.let {
                                // When the value is a JSON array, optString returns its JSON text,
                                // so {"duration":[100,200],"amplitude":[50,80]} rebuilds to
                                // {"duration": [100,200], "amplitude": [50,80]}. A missing key
                                // falls back to "[0]".
                                val duration = it.optString("duration","[0]")
                                val amplitude = it.optString("amplitude","[0]")
                                JsCallNative.deviceVibrate("{\"duration\": ${duration}, \"amplitude\": ${amplitude}}")
                            }
                        }
                        "fakeWithdraw" -> { //录屏 假提现
                            if(jsonObject!=null){
                                // nums falls back to 1 when the key is absent or its text is not
                                // an integer. A value of 0 or less makes the loop below run zero
                                // times.
                                var nums = 1
                                if(jsonObject.has("nums")){
                                    val numsAny = jsonObject.get("nums")
                                    nums =   numsAny.toString().toIntOrNull()?:1
                                }
                                var amount = 0L
                                if(jsonObject.has("amount")){
                                    val amountAny = jsonObject.get("amount")
                                    amount =  amountAny.toString().toLongOrNull()?:0L
                                }
                                var random:Array<Long?>? = null
                                if(jsonObject.has("random")){
                                    val randomAny = jsonObject.get("random")
                                    val randomStrTmp = randomAny.toString()
                                    // The value's text has its surrounding brackets removed and is
                                    // split on commas. For example, [5, 10] becomes the strings
                                    // "5" and "10" and then the longs 5 and 10. Entries that do
                                    // not parse become null elements rather than being dropped.
                                    val randomStr = randomStrTmp.removeSurrounding("[","]")
                                    random = randomStr.split(",").map { x->
                                        x.trim().toLongOrNull()
                                    }.toTypedArray()
                                }

                                // Runs on the main dispatcher so that delay can space out the
                                // popups without blocking the UI thread. With nums=3, three tips
                                // appear, each followed by a pause of 100 to 199 ms, since the
                                // upper bound of nextInt is exclusive.
                                GlobalScope.launch(Dispatchers.Main) {
                                    (0  until nums).forEach {
                                        ClipNotification.popWxTip(activity,amount,random,object:OpenClipCash{
                                            override fun onClickOpen(json: String) {
                                                Clip.openCashList(json)
                                            }
                                        })
                                        delay(Random.nextInt(100,200).toLong())
                                    }
                                }
                            }
                        }
                        "checkUpdate" -> { // 检查更新
                            // No version lookup is made; the same toast is always shown.
                            MToast.show("当前已是最新版本")
                        }
                        "alertInsertAd" -> { //展示插页广告
                            activity.runOnUiThread {
                                // Passes false here and true in alertInsertAdNow; the meaning of
                                // that flag lies in IG5AdShow's implementation.
                                g5AdShow.showInsertAd(activity,false)
                            }
                        }
                        "alertInsertAdNow" -> { //智能展示插页广告
                            activity.runOnUiThread {
                                g5AdShow.showInsertAd(activity,true)
                            }
                        }
                        "callNativeVideo","callNativeVideoWithEcpm" -> { //展示视频广告
                            jsonObject?.let {
                                //{"origin":"金币","position":50,"toast":"[\"恭喜你获得奖励50金币\"]"}
                                val origin = it.optString("origin")
                                val position = it.optInt("position")
                                val toast = it.optString("toast")
                                val tips = GsonHelper.toEntity(toast, TipList::class.java)
                                activity.runOnUiThread {
                                    g5AdShow.showVideoADWithInsert(function,activity,origin,0, AppCache.Group.data.adIds.rewardVideo,position,tips)
                                }
                            }
                        }
                        "cocosCrash" -> { // cocos异常上报
                            jsonObject?.let {
                                val exception = it.optString("exception")
                                val msg = it.optString("msg")
                                // The JSON keys here are "exception" and "msg", while G1710's
                                // cosFailData branch reads "ex" and "eMsg" for the same call.
                                MixAdManager.cosFailData(exception,msg)
                            }
                        }
                        "hitLevelPass" -> { // 关卡通过埋点
                            jsonObject?.let {
                                val level = it.optString("level")
                                val adCount = it.optString("adCount")
                                val mode = it.optString("mode")
                                MLog.d(TAG, "埋点LevelPass：level=$level adCount=$adCount mode=$mode")
                                // Sends level, adCount and mode as extend1 to extend3 under page
                                // "Level" and element "Pass".
                                MStat.hit("LevelPass").put("element_page","Level").put("element_name","Pass").put("extend1",level).put("extend2",adCount).put("extend3",mode).send()
                            }
                        }
                        "copyStrToClipboard" -> { // 剪贴板复制
                            copyText(jsonObject = jsonObject)
                        }
                        "navigateOnlineService" -> { // 打开在线客服
                            activity.runOnUiThread {
                                // The query is built by plain string concatenation from app info
                                // fields and the cached user id, with the staffid value fixed in
                                // code.
                                val chatUrl = NetHost.hostYsfChatH5() + "/chat.html?" +
                                        "staffid=" + "6090550" +
                                        "&groupid=" + BaseApp.appInfo.keFuId() +
                                        "&product=" + BaseApp.appInfo.product() +
                                        "&productName=" + BaseApp.appInfo.appName() +
                                        "&userId=" + AppCache.User.userId +
                                        "&appVersion=" + BaseApp.appInfo.appVersion()

                                BrowserActivity.start(activity,chatUrl)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MLog.d("JS-->Native Exception：${e.message}")
                e.printStackTrace()
            }
        }

        /**
         * 此接口用于调用其余含有函数返回值的设备相关接口
         */
        fun callNative(function: String?, params: String?): String {
            var ret = ""
            try {
                MLog.d("JS_JSCallNative", "callNative= [function：$function] [params：$params] ")
                when (function) {
                    "listDeviceInfo" -> {
                        // The same parameter set that getCommentInfo sends to G1710 scripts,
                        // returned here directly instead of through a callback.
                        ret = MParams.with().putDefault().getParams().toString()
                        MLog.d(TAG, "G5-getCommentInfo：$ret")
                        MStatNew.hitJsFunction("getCommentInfo",ret)
                    }
                    "getBlackBox" -> {
                        // A fixed JSON object holding only the blackBox key.
                        ret = "{\"blackBox\":\"\"}"
                    }
                    "common#go_comment" -> {
                        goComment()
                    }
                    "common#cancel_vibrate" -> { // 取消震动
                        JsCallNative.cancelVibrate()
                    }
                    "common#open_app" -> { //打开其他应用
                        JsApkUtils.openApp(params)
                    }

                    "common#app" -> { //打开其他应用
                        JsCallNative.commonApp(params)
                    }
                    "common#install_app" -> { //安装其他应用
                        JsApkUtils.installApp(params)
                    }
                    "common#hit" -> { //埋点
                        JsCallNative.commonHit(params)
                    }
                    "ad#load_ylh_render" -> { //请求渲染广告
                        JsCallNative.loadYlhRenderAd()
                    }
                    "gameLoadOver" -> { //游戏加载完成
                        // Null params skip the start call. A missing hotUpdateTime passes 0.
                        if(params!=null){
                            val jsonParams = JSONObject(params)
                            GameHandler.instance.onGameLoadOverAndStart(jsonParams.optInt("hotUpdateTime"))
                        }
                    }
                }
                return ret
            } catch (e: Exception) {
                MLog.e(TAG, "Exception：$e")
            }
            return ""
        }

        /**
         *  异步调用原生方法
         */
        fun callNativeWithCallbackAsync(function: String?, jsonString: String?) {
            MLog.d(TAG, "callNativeWithCallbackAsync= [function：$function] [params：$jsonString] ")
            function?.let {
                if (it.isNullOrBlank()) {
                    MLog.e(TAG, "callNativeWithCallbackAsync function null")
                    return
                }
                handleJsCall(function, jsonString)
            } ?: kotlin.run {
                MLog.e(TAG, "callNativeWithCallbackAsync function null")
            }
        }
    }

    /**
     *  G1710 组的JS调用处理
     */
    object G1710 {
        /**
         *  广告组件
         */
        private var jsGroup: IAdShow? = G1710AdShowWithInsert()


        /**
         *  code,msg
         */
        private fun parseRetToJson(code: String?, msg: String?): String {
            val ret = JSONObject()
            ret.put("code", code)
            ret.put("message", msg)
            return ret.toString()
        }

        /**
         * 调用带返回值的原生协议
         */
        fun callNative(function: String?, params: String?): String {
            try {
                MLog.d(TAG, "callNative= [function：$function] [params：$params] ")
                when (function) {
                    "common#go_comment" -> {
                        goComment()
                        return ""
                    }
                    "common#cancel_vibrate" -> {
                        cancelVibrate()
                        return ""
                    }
                    "common#app" -> { //打开其他应用
                        commonApp(params)
                        return ""
                    }
                    "common#hit" -> { //埋点
                        commonHit(params)
                        return ""
                    }
                    "gameLoadOver" -> {
                        //{"hotUpdateTime":2}
                        //H5加载完成
                        if (params != null) {
                            val jsonParams = JSONObject(params)
                            GameHandler.instance.onGameLoadOverAndStart(jsonParams.optInt("hotUpdateTime"))
                        }
                        return ""
                    }
                    "audio#controller" -> {
                        // Null params is the only case that returns code "0". Any parsed type,
                        // including an unrecognised one, reaches the code "1" reply below.
                        if (params == null) {
                            MLog.e(TAG, "参数不合法")
                            return parseRetToJson("0", "参数为空")
                        }
                        val jsonParams = JSONObject(params)
                        val fileName = jsonParams.optString("localFileName", "")
                        val type = jsonParams.optString("type", "")

                        when (type) {
                            "play" -> {
                                MLog.d(TAG, "本地音频播放：$fileName")
                                val activity = GameHandler.gameActivity
                                // Only playback is posted to the UI thread, with a callback that
                                // ignores its result. pause, resume and release run on the calling
                                // thread.
                                activity.runOnUiThread { AudioPlayManager.getInstance().playByLocalPath(fileName, activity, object : MCallBackResult<Boolean> {
                                    override fun onResult(ret: Boolean) {

                                    }
                                }) }
                            }
                            "pause" -> {
                                MLog.d(TAG, "本地音频暂停：$fileName")
                                AudioPlayManager.getInstance().pause()
                            }
                            "resume" -> {
                                MLog.d(TAG, "本地音频继续播放：$fileName")
                                // Resume calls play() without a file name, so it continues
                                // whatever the manager already has loaded.
                                AudioPlayManager.getInstance().play()

                            }
                            "release" -> {
                                MLog.d(TAG, "本地音频释放：$fileName")
                                AudioPlayManager.getInstance().release()
                            }
                            else -> {
                                MLog.e(TAG, "暂不处理：$type")
                            }
                        }

                        return parseRetToJson("1", "调用 $type 成功")

                    }
                    else -> {
                        MLog.e(TAG, "暂不处理的协议: $function")
                    }
                }
                return ""
            } catch (e: Exception) {
                MLog.e(TAG, "Exception：$e")
            }
            return ""
        }

        /**
         *  管理函数和数据
         */
        private fun manageFunction(function: String?, parameter: JSONObject?) {
            when (function) {
                "showToast" -> {
                    //显示消息提示框
                    val content = parameter?.optString("content") ?: ""
                    MToast.show(content)
                }
                "vibrate" -> {
                    //震动
                    val duration = parameter?.optInt("duration")
                    val amplitude = parameter?.optInt("amplitude")
                    if ((duration ?: 0) > 0) {
                        val json = "{\"duration\": [${duration}], \"amplitude\": [${amplitude}]}"
                        JsCallNative.deviceVibrate(json)
                    }
                }
                "showToastObject" -> {
                    showToast(jsonObject = parameter)
                }
                "cosFailData" -> { // cocos异常上报
                    // Reads "ex" and "eMsg", unlike the "exception" and "msg" keys used by G5's
                    // cocosCrash.
                    val exception = parameter?.optString("ex")
                    val msg = parameter?.optString("eMsg")
                    MixAdManager.cosFailData(exception,msg)
                }
            }
        }

        /**
         *  business#method
         */
        fun businessMethod(json: String) {
            MLog.d(TAG, "businessMethod：$json")
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                try {
                    val jsonObj = JSONObject(json)
                    val function = jsonObj.optString("function")
                    val parameter = jsonObj.getJSONObject("parameter")
                    if (function == null || function.isBlank()) {
                        return@runOnUiThread
                    } else {
                        manageFunction(function, parameter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         *  微信相关
         */
        fun callNativeWechatPay(json: String) {
            MLog.d(TAG, "wxOpenBusinessView：微信确认收款")
            MLog.d(TAG, "wxOpenBusinessView：json==$json")
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                try {
                    val jsonObj = JSONObject(json)
                    val machId = jsonObj.optString("machId")
                    val packageId = jsonObj.optString("packageId")
                    val serOrderId = jsonObj.optString("serOrderId")
                    if (machId == null || machId.isBlank()) {
                        return@runOnUiThread
                    }
                    if (packageId == null || packageId.isBlank()) {
                        return@runOnUiThread
                    }

                    MStatNew.hitBusinessEvent("StartWechatBusiness","发起微信确认收款")

                    try {
                        val encodeMachId = URLEncoder.encode(machId, "UTF-8")
                        val encodePackageId = URLEncoder.encode(packageId, "UTF-8")
                        // serOrderId is stored before the call to WXPlatform. The third argument,
                        // 30, is passed to MStore as given.
                        MStore.putString("serOrderId",serOrderId,30)
                        val ret = WXPlatform.instance()?.wxOpenBusinessView(encodeMachId, encodePackageId)
                        // A false result or an exception triggers callError. A null WXPlatform
                        // instance gives a null ret and therefore no callback.
                        if (ret != null && !ret) { //打开异常
                            NativeCallJs.G1710.callError("callNativeWechatPayCallback")
                        }
                    } catch (e: Exception) { //打开异常
                        NativeCallJs.G1710.callError("callNativeWechatPayCallback")
                    }
                } catch (e: Exception) {
                    NativeCallJs.G1710.callError("callNativeWechatPayCallback")
                }
            }
        }

        /**
         *  checkVersion
         */
        fun checkVersion() {
            GameHandler.gameActivity
            // Shows the same fixed toast as G5's "checkUpdate".
            MToast.show("当前已是最新版本")
        }

        /**
         *  cocos异常上报
         */
        fun cocosLog(json: String) {
            MLog.d(TAG, "cocos异常上报埋点$json")
            try {
                // Exactly "{}" is treated as empty and skipped. A missing key gives an empty
                // string, which is not "{}", so it is still reported, with an empty exception
                // field.
                val details = JSONObject(json).optString("details")
                if (details == "{}") {
                    MLog.d(TAG, "cocos传递的异常信息是空的，不上报")
                } else {
                    MixAdManager.cosFailData("", details)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         *  是否显示录屏icon
         */
        fun isShowIcon(json:String){
            MLog.d(TAG, "录屏-是否显示icon, $json")
            try {
                val jsonObj = JSONObject(json)
                val isShow = jsonObj.getString("isShow")
                JsCallNative.isShowIcon =
                        if ("true" == isShow) {
                            true
                        } else {
                            false
                        }
                MStore.putBoolean("isShowIcon", JsCallNative.isShowIcon)
                if(GroupUtils.isG7()){
                    // G7 builds also mirror the flag into ClipConfig.isShowAppName.
                    ClipConfig.INSTANCE.isShowAppName = JsCallNative.isShowIcon
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         *  埋点上报
         */
        fun sensorHit(json: String) {
            GameHandler.gameActivity
            MLog.d(TAG, "sensorHit[埋点]：$json")
            try {
                val jsonObj = JSONObject(json)
                val event = jsonObj.optString("event")
                val paramJson = jsonObj.optJSONObject("paramJson")
                if (paramJson != null) {
                    val pageName = paramJson.optString("page_name")
                    val elementUri = paramJson.optString("element_uri")
                    val elementPage = paramJson.optString("element_page")
                    val elementName = paramJson.optString("element_name")
                    MStatOld.hitAppClick(pageName, elementUri, elementPage, elementName, paramJson.toString())
                    MStatNew.hitJsStat(event, paramJson.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The success callback is sent as soon as the login activity has been started, not when
         * login finishes. Error is reported only if starting it throws.
         */
        fun loginWeChat() {
            MLog.d(TAG, "loginWeChat：微信登录")
            // 唤起原生微信登录
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                try {
                    BaseApp.appFunc.openLoginActivity(activity)
                    NativeCallJs.G1710.callSuccess("wechartLoginCallback")
                } catch (e: Exception) {
                    NativeCallJs.G1710.callError("wechartLoginCallback")
                }
            }
        }

        fun openNativeView(json: String) {
            /*
            ne://privacy 隐私政策
            ne://about 关于页面
            ne://agreement 用户协议
            ne://joinQQGroup 加qq群
            ne://go_kefu_h5 H5客服
            ne://write_off 注销账户
             */
            MLog.d(TAG, "打开原生页面=" + json)
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                try {
                    val jsonObj = JSONObject(json)
                    val url = jsonObj.optString("url")
                    when (url) {
                        "ne://privacy" -> {
                            MLog.d("openNativeView：隐私政策")
                            BrowserActivity.start(GameHandler.gameActivity, MUrlGet.userPrivacyUrl())
                        }
                        "ne://agreement" -> {
                            MLog.d("openNativeView：用户协议")
                            BrowserActivity.start(GameHandler.gameActivity, MUrlGet.userAgreementUrl())
                        }
                        "ne://about" -> {
                            MLog.d("openNativeView：关于")
                            openAbout()
                        }
                        "ne://go_kefu_h5" -> {
                            MLog.d("openNativeView：客服h5")
                            openKefu(null)
                        }
                        "ne://write_off" -> {
                            val gameActivity = GameHandler.gameActivity
                            // This block already runs on the UI thread, where runOnUiThread
                            // executes at once, so the dialog is shown immediately.
                            gameActivity.runOnUiThread {
                                MLog.d("openNativeView：注销账户确认弹窗")
                                // The listener calls unRegist whatever boolean it receives.
                                UnRegisterConfirmDialog(gameActivity).setListener(object : MCallBackResult<Boolean> {
                                    override fun onResult(result: Boolean) {
                                        unRegist()
                                    }
                                }).show()
                            }
                        }
                        "ne://joinQQGroup" -> {
                            MLog.d("openNativeView：加QQ群")
                            QQUtils.joinQQGroup(GameHandler.gameActivity, AppCache.Group.data.qqAndroidKey, AppCache.Group.data.qq)
                        }
                        else -> {
                            MLog.e("！！！非预定义case：$url")
                        }
                    }
                    NativeCallJs.G1710.callSuccess("openNativeViewCallback")
                } catch (e: Exception) {
                    e.printStackTrace()
                    NativeCallJs.G1710.callError("openNativeViewCallback")
                }
            }


        }

        /**
         * A blank url returns without any callback. A hideNavBar value of 1 hides the navigation
         * bar; any other value, or a missing key, shows it.
         */
        fun openWebView(json: String) {
            MLog.d(TAG, "openWebView：打开h5页面=$json")
            val activity = GameHandler.gameActivity
            activity.let {
                it.runOnUiThread {
                    try {
                        val jsonObj = JSONObject(json)
                        val url = jsonObj.optString("url")
                        if (url == null || url.isBlank()) {
                            return@runOnUiThread
                        }
                        val hide = jsonObj.optInt("hideNavBar")
                        BrowserActivity.start(activity, url, hide == 1)
                        NativeCallJs.G1710.callSuccess("openWebViewCallback")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        NativeCallJs.G1710.callError("openWebViewCallback")
                    }

                }
            }


        }

        /**
         *  rsaService
         */
        fun rsaService(json: String) {
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                MLog.d(TAG, "cocos获取校验字符")
                var publicKey: String
                if (BaseApp.appInfo.appShellConfig.has("g7_public_key")) { //用户配置，优先用用户配置
                    MLog.d(TAG, "user config value")
                    publicKey = BaseApp.appInfo.appShellConfig.optString("g7_public_key")
                } else { //默认的公钥
                    publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMQAooIXEH1Ot3XjE6CHRrsr0xUg068Bpu1kg3YhaHmrPXa4y+TR8c9he72KZeccDwxhb2nsm+HF5rnXv0omPkkCAwEAAQ=="
                }
                var enJson = ""
                try {
                    val jsonObj = JSONObject(json)
                    val data = jsonObj.getString("data")
                    // The UTF-8 bytes are encrypted by SignUtils and encoded as URL-safe Base64
                    // without line breaks. If parsing or encryption fails, enJson keeps its
                    // initial value, and the callback below still fires with that empty payload.
                    enJson = Base64.encodeToString(SignUtils.encryptByPublicKey(data.toByteArray(charset = Charsets.UTF_8), publicKey), Base64.NO_WRAP or Base64.URL_SAFE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                NativeCallJs.G1710.callJsFunction("RsaCallback", enJson)
            }

        }

        /**
         *  gameLoadOver
         */
        fun gameLoadOver(json: String) {
            MStatNew.hitJsFunction("gameLoadOver[游戏加载完成] $json")
            try {
                //{"hotUpdateTime":2}
                //H5加载完成
                val params = JSONObject(json)
                GameHandler.instance.onGameLoadOverAndStart(params.optInt("hotUpdateTime"))
            }catch (e:Exception){
                MStatNew.hitJsFunction("gameLoadOver[游戏加载完成] 异常：${e.message}")
            }

        }

        /**
         * showToast
         */
        @SuppressLint("MissingInflatedId")
        fun showToast(jsonObject: JSONObject?) {
            MLog.d(TAG, "showToast：$jsonObject")
//            {"content":"您的\"  向日葵  \"已经在成长啦","color":"#ff4f4e","styles":[{"start":3,"end":8,"color":"#8a68e8"}]

            try {
//            {"content":"您的\"  向日葵  \"已经在成长啦","color":"#ff4f4e","title":"调度成功","styles":[{"start":3,"end":8,"color":"#8a68e8"}]

                val content = jsonObject?.optString("content")
                val color = jsonObject?.optString("color")?.ifBlank { null } ?: "#ffffff"
                val title = jsonObject?.optString("title")
                val styles = jsonObject?.optJSONArray("styles")
                val hSpannable = HSpannable.with(content)
                styles?.let {
                    (0 until it.length()).forEach { index ->
                        val style = it.getJSONObject(index)
                        val start = style.optInt("start")
                        val end = style.optInt("end")
                        val colorStr = style.optString("color")
                        hSpannable.color(Color.parseColor(colorStr), start, end)
                    }
                }

                    // Inflated with the application context because no activity is involved in
                    // showing this view.
                    val contentView = LayoutInflater.from(BaseApp.instance).inflate(R.layout.toast_view, null)
                    val titleTextView = contentView.findViewById<TextView>(R.id.tv_title_toast)
                    val titleTextViewContent = contentView.findViewById<TextView>(R.id.tv_content)
                    if (!title.isNullOrBlank()){
                        Ui.show(titleTextView)
                        titleTextView.setText(title)
                    }
                    titleTextViewContent.setTextColor(Color.parseColor(color))
                    titleTextViewContent.setText(hSpannable.toSpannable())
                    MToast.showView(contentView)
            } catch (e: Throwable) {
                MStatNew.hitJsFunction("showToast异常 Throwable：${e.message}")
            }
        }

        /**
         * showToastG10
         */
        @SuppressLint("MissingInflatedId")
        fun showToastG10(jsonObject: JSONObject?) {
            MLog.d(TAG, "showToastG10：$jsonObject")
//            {"content":"您的\"  向日葵  \"已经在成长啦","color":"#ff4f4e","styles":[{"start":3,"end":8,"color":"#8a68e8"}]

            try {
//            {"content":"您的\"  向日葵  \"已经在成长啦","color":"#ff4f4e","title":"调度成功","styles":[{"start":3,"end":8,"color":"#8a68e8"}]

                val content = jsonObject?.optString("content")
                val color = jsonObject?.optString("color")?.ifBlank { null } ?: "#ffffff"
                val title = jsonObject?.optString("title")
                val styles = jsonObject?.optJSONArray("styles")
                val hSpannable = HSpannable.with(content)
                styles?.let {
                    MLog.d(TAG, "has styles")
                    (0 until it.length()).forEach { index ->
                        val style = it.getJSONObject(index)
                        val start = style.optInt("start")
                        val end = style.optInt("end")
                        val colorStr = style.optString("color")
                        hSpannable.color(Color.parseColor(colorStr), start, end)
                    }
                }

                    val contentView = LayoutInflater.from(BaseApp.instance).inflate(R.layout.toast_view_g10,null,false)
                    val titleTextView = contentView.findViewById<TextView>(R.id.tv_title_toast)
                    val titleTextViewContent = contentView.findViewById<TextView>(R.id.tv_content)
                    if (!title.isNullOrBlank()){
                        Ui.show(titleTextView)
                        titleTextView.setText(title)
                    }
                    titleTextViewContent.setTextColor(Color.parseColor(color))
                    titleTextViewContent.setText(hSpannable.toSpannable())
                    MToast.showView(contentView)
            } catch (e: Throwable) {
                MStatNew.hitJsFunction("showToast异常 Throwable：${e.message}")
            }
        }

        /**
         * getDeviceVolume
         */
        fun getDeviceVolume() {
            MLog.d(TAG, "getDeviceVolume")
            val audioManager = BaseApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?:0
            MLog.d(TAG, "getDeviceVolume. $currentVolume")
            NativeCallJs.G1710.callJsFunction("checkDeviceVolume",currentVolume.toString())
        }

        /**
         * getCommentInfo
         */
        fun getCommentInfo() {
            GameHandler.gameActivity
            val params = MParams.with().putDefault().getParams()
            if(GroupUtils.isG7()){
                params.put("MAX_ECPM", MixAdLoader.getInstance().maxECpm.toDouble())
            }
            val ret = params.toString()
            NativeCallJs.G1710.callJsFunction("cocosInitCallback", ret)
            MStatNew.hitJsFunction("getCommentInfo",ret)
            NativeCallJs.hideStartLoadingView()
        }

        /**
         * showVideoADWithInsert
         */
        fun showVideoAD(json: String) {
            // Hands the raw JSON to jsGroup on the UI thread; parsing happens in the IAdShow
            // implementation.
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                jsGroup?.showVideoADWithInsert(json)
            }
        }

        /**
         * showScreenAds
         */
        fun showScreenAds(json: String) {
            // Same as showVideoAD, but for the insert-ad call.
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                jsGroup?.showInsertAds(json)
            }
        }

        /**
         *  联系我们
         */
        fun openChat() {
            GameHandler.gameActivity
            // 复制QQ群号后打开加群页面
            MTool.copy(AppCache.Group.data.qq)
            openNativeView("{\"url\": \"ne://joinQQGroup\"}")
        }

        /**
         *  openKefu
         */
        fun openKefu(params: String?) {
            // The params argument is not read. The stat is recorded before the browser opens the
            // URL from MUrlGet.
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                MStatNew.hitJsFunction("openKefu[客服]")

                MLog.d(TAG, "openKefu[客服]")
                BrowserActivity.start(activity, MUrlGet.keFuUrl())

            }
        }

        /**
         *  打开原生页面关于页
         */
        fun openAbout() {
            // Starts AboutActivity from the game activity on the UI thread.
            val activity = GameHandler.gameActivity
            activity.runOnUiThread {
                MLog.d(TAG, "openAbout[打开关于页]")
                AboutActivity.start(activity)
            }
        }

        /**
         * unRegist 注销账户
         */
        fun unRegist() {
            MStatNew.hitJsFunction("unRegist[注销账户")
            MNet.unregisterUser(object : MCallbackNet<UnregisterResult> {
                override fun onSuccess(result: UnregisterResult) {
                    MStatNew.hitJsFunction("unRegist[注销账户成功")
                    val activity = GameHandler.gameActivity
                    AppCache.User.logout()
                    MToast.show("注销成功")
                    activity.finish()
                }

                override fun onFailed(errorCode: Int, errorInfo: String) {
                    MToast.show("注销失败 $errorCode $errorInfo")
                    MStatNew.hitJsFunction("unRegist[注销账户失败] $errorCode $errorInfo")
                }
            })
        }

    }
}
