/*
 * Wraps the app's HTTP endpoints as one-call functions: each public method builds a URL from a
 * NetHost base plus a fixed path, picks GET or POST, and pairs an endpoint-specific Observer with
 * a callback wrapper that holds the caller's callback and a start time. POST turns its params into
 * a JSON body, GET hands its params map to Net.privateService.get, and both run the call through
 * rx so the observer receives the raw response String. The common-config request branches by
 * group. Only the G7 branch goes through MNetRequest, whose parser reads a status/code, message
 * and data/result envelope, decodes G7Config with Gson and reports back on the main dispatcher.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.business.net.bean.LockOne
import com.velvidex.base.business.net.bean.LockTwo
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.RxUtil.rx
import com.velvidex.base.library.tool.MTime
import io.reactivex.Observer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

// MNet 网络请求工具类
object MNet {

    /**
     * Built once and shared by every POST body; toMediaTypeOrNull yields null only for a malformed
     * type string, and this literal is well formed.
     */
    private val jsonType = "application/json".toMediaTypeOrNull()

    /** 集团服务器：域名 + 分组前缀 */
    private fun groupHost(): String = NetHost.hostSAPI() + NetHost.getServerPrefix()

    /**
     * Every value in params is serialized by JSONObject into a single JSON object. For example,
     * mapOf("code" to "abc") becomes the body {"code":"abc"}.
     */
    private fun post(url: String, params: Map<String, Any?>, observer: Observer<String>) {
        val body = JSONObject(params).toString().toRequestBody(jsonType)
        Net.privateService.post(url, body).rx(observer)
    }

    /**
     * Unlike post, params stay a String map and are handed to the service unchanged; every GET
     * caller in this object passes an empty map.
     */
    private fun get(url: String, params: Map<String, String>, observer: Observer<String>) {
        Net.privateService.get(url, params).rx(observer)
    }

    /** 游客注册，返回临时 accessKey */
    fun register(callback: MCallbackNet<UserRegister>) {
        val url = NetHost.hostBpApi() + "/bp/user/register"
        // The elapsed-realtime timestamp is captured before the request is issued and travels
        // inside the callback wrapper; the same pattern repeats in each endpoint below.
        post(url, mapOf(), RegisterObserver(RegisterCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 微信授权 code 绑定或登录 */
    fun bindWechat(code: String?, callback: MCallbackNet<BindWechat>) {
        val url = NetHost.hostBpApi() + "/bp/user/bindOrLoginByWechat"
        post(url, mapOf("code" to code), BindWechatObserver(BindWechatCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 分组配置 /app/common，按集团分别解析后统一转换为 CommonConfig */
    fun getCommonConfig(callback: MCallbackNet<CommonConfig>) {
        // start is read once so that every group branch hands the same timestamp to its callback.
        val start = MTime.getElapsedRealtime()
        val url = groupHost() + "/app/common"
        // Branch order matters if more than one group check returns true, because the first match
        // wins. Any group that is not G1, G5 or G7 falls through to the G10 parser.
        when {
            GroupUtils.isG1() -> get(url, mapOf(), G1CommonConfigObserver(CommonConfigG1Callback(start, callback), url))
            GroupUtils.isG5() -> get(url, mapOf(), MNetCommonConfigObserver(CommonConfigG5Callback(start, callback), url))
            // G7 does not use the shared GET on url; it delegates to the getCommonConfig overload
            // with a G7 callback, which builds its own request and parser.
            GroupUtils.isG7() -> getCommonConfig(CommonConfigG7Callback(start, callback))
            else -> get(url, mapOf(), G10CommonConfigObserver(CommonConfigG10Callback(start, callback), url))
        }
    }

    /** 是否弹出去评论 */
    fun checkGoComment(callback: MCallbackNet<GoCommentResult>) {
        val url = groupHost() + "/gpt/evt/android/plfg"
        // The suppression silences the unchecked cast that lets the typed callback fit the
        // observer's INetCallback<Any> parameter.
        @Suppress("UNCHECKED_CAST")
        get(url, mapOf(), CheckGoCommentObserver(CheckGoCommentCallback(MTime.getElapsedRealtime(), callback) as INetCallback<Any>, url))
    }

    /** 实名认证 */
    fun checkIdentityAuth(name: String, idCard: String, callback: MCallbackNet<RealNameAuthResult>) {
        val url = NetHost.hostBpApi() + "/bp-extra-service/cert/match"
        post(url, mapOf("name" to name, "idCard" to idCard), IdentityAuthObserver(IdentityAuthCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 是否需要实名 */
    fun checkRealName(callback: MCallbackNet<RealNameShowCheck>) {
        val url = groupHost() + "/real/name"
        get(url, mapOf(), RealNameObserver(RealNameShowCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 随机视频素材 */
    fun getClipData(callback: MCallbackNet<ClipVideoData>) {
        val url = groupHost() + "/videoMaterial/getRandomVideo"
        get(url, mapOf(), ClipDataObserver(ClipVideoCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 广点通归因渠道 */
    fun getGdtChannel(callback: MCallbackNet<GdtGuiYinData>) {
        val url = groupHost() + "/dispense/tencent/sdk/channel"
        get(url, mapOf(), MNetGdtChannelObserver(MNetGdtChannelCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 日志服务配置 */
    fun getLogConfig(callback: MCallbackNet<DoubleLogConfig>) {
        val url = groupHost() + "/ay/ac/qr"
        get(url, mapOf(), LogConfigObserver(LogConfigCallback(callback, MTime.getElapsedRealtime()), url))
    }

    /** 广告加载次数统计 */
    fun reportAdStat(totalTimes: Int, failTimes: Int, adType: String, posId: String) {
        val url = groupHost() + "/ad/load/stat"
        // Values keep their Int and String types, so the JSON body sends totalTimes and failTimes
        // as numbers.
        val params = mapOf("totalTimes" to totalTimes, "failTimes" to failTimes, "adType" to adType, "posId" to posId)
        // Fire-and-forget: no caller callback is taken, and the result only reaches
        // ReportAdStatCallback.
        post(url, params, ReportAdStatObserver(ReportAdStatCallback(), url))
    }

    /** 激励视频观看上报（G1/G7/G10） */
    fun reportLookVideo(sign: String, params: Map<String, Any?>, callback: MCallbackNet<Boolean>) {
        val url = groupHost() + "/ad/lookVideo"
        // Map plus pair makes a new map in which sign replaces any existing "sign" key. For
        // example, params {"a":1,"sign":"x"} with sign "y" posts {"a":1,"sign":"y"}.
        post(url, params + ("sign" to sign), ReportLookVideoObserver(ReportLookVideoCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 激励视频观看上报（G5） */
    fun reportLookVideoG5(sign: String, position: Int, count: Int, callback: MCallbackNet<AdReward>) {
        val url = groupHost() + "/look/ad/video"
        val params = mapOf("sign" to sign, "position" to position, "count" to count)
        post(url, params, MNetReportLookVideoG5Observer(MNetReportLookVideoG5Callback(MTime.getElapsedRealtime(), callback), url))
    }

    /** oppo 推送 registerId 上报 */
    fun saveRegisterId(registerId: String, callback: MCallbackNet<Boolean>) {
        // This push report and the next both use the hostOppoPush base and differ only in path and
        // parameter name.
        val url = NetHost.hostOppoPush() + "/push/message/saveRegisterId"
        post(url, mapOf("registerId" to registerId), SaveRegisterIdObserver(SaveRegisterIdCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** vivo 推送 regId 上报 */
    fun saveVivoRegId(regId: String, callback: MCallbackNet<Boolean>) {
        val url = NetHost.hostOppoPush() + "/push/message/vivo/register"
        post(url, mapOf("regId" to regId), SaveVivoRegIdObserver(SaveVivoRegIdCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 注销账号 */
    fun unregisterUser(callback: MCallbackNet<UnregisterResult>) {
        val url = NetHost.hostBpApi() + "/bp/user/cancelUser"
        post(url, mapOf(), UnregisterUserObserver(UnregisterUserCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 一道锁 /sf/mts */
    fun checkLockOne(callback: MCallbackNet<LockOne>) {
        val url = NetHost.hostSai() + "/sf/mts"
        get(url, mapOf(), MNetResponseObserver(CheckLockOneCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** 二道锁 /sf/kalf */
    fun checkLockTwo(callback: MCallbackNet<LockTwo>) {
        val url = NetHost.hostSai() + "/sf/kalf"
        get(url, mapOf(), CheckLockTwoObserver(LockTwoCallback(MTime.getElapsedRealtime(), callback), url))
    }

    /** v2 锁（path 如 /ntv/tfsi、/xjt/stftk），结果为是否锁 */
    fun checkLockV2(path: String, callback: MCallbackNet<Boolean>) {
        // path is appended as given, so it must start with a slash, as in the examples above; the
        // callback also receives path.
        val url = NetHost.hostSai() + path
        post(url, mapOf(), CheckLockV2PostObserver(CheckLockV2Callback(path, MTime.getElapsedRealtime(), callback), url))
    }

    /**
     * callback defaults to null, and the parser guards every call with ?., so a call without a
     * callback still runs the request and logs failures.
     */
    internal fun getCommonConfig(callback: INetCallback<G7Config>? = null) {
        MNetRequest.Builder<G7Config>().let {
            var referer = "https://api.example/api"
            if(MNetConfig.isDebug){
                referer = "http://203.0.113.7/game7/"
            }
            // This relative path is combined with the parent URL set on the next builder step.
            it.setUrl("r/app/game/pyappcm_1st/humm/s")
                .isPost(false)
                .setParentUrl(BaseAppConfig.Net.BASE_URL_CMD)
                .addHeader("cache-control", "no-cache")
                .addHeader("Referer", referer)
                .build()
                .config?.responseParser = ::parseCommonConfigResponse
            it.requestInAsync(callback)
        }
    }

    /**
     * 解析请求结果
     * @param response   String 网络返回字符串
     * @param url   请求url
     */
    private suspend fun parseCommonConfigResponse(response: String, url: String,callback: INetCallback<G7Config>?) {
        // Logging and the parsing below run on whatever dispatcher invokes the parser; only the
        // callback invocations switch to Dispatchers.Main.
        MLog.d("ResponseParserData：${response}")
        // A non-JSON body is reported through onFailed as a JSONException.
        val jsonObject = try {
            JSONObject(response)
        } catch (e: JSONException) {
            withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callback, url) }
            // Returning here keeps a non-JSON body from reaching the code checks below.
            return
        }
        // status takes priority over code, and 0 is used when neither key is present; whether 0
        // counts as success is decided by NetCode.isNetOk.
        val code = if(jsonObject.has("status")){
            jsonObject.optInt("status")
        }else if(jsonObject.has("code")) {
            jsonObject.optInt("code")
        }else{
            0
        }
        val message = if(jsonObject.has("message")){
            jsonObject.optString("message")
        }else{
            ""
        }
        // Falls back from data to result to the whole body. For example,
        // {"status":200,"result":{"k":1}} gives code 200, message "" and data {"k":1}, while a
        // bare {"k":1} gives code 0 and data equal to the full response.
        val data = if(jsonObject.has("data")){
            jsonObject.optString("data")
        }else if(jsonObject.has("result")){
            jsonObject.optString("result")
        }else{
            response
        }
        // A failing code ends the call here, with the server's message passed on; the payload is
        // never parsed.
        if (!NetCode.isNetOk(code)) {
            withContext(Dispatchers.Main){
                MLog.e("网络请求失败 errorCode=$code" + " errorMsg=$message url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code" + " errorMsg=$message")
                callback?.onFailed(code, message)
            }
            return
        }
        try {
            // A blank payload is reported through onFailed.
            if (data.isBlank()) {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
                withContext(Dispatchers.Main){
                    callback?.onFailed(code, "请求结果空数据")
                }
                return
            }
            // Gson maps the payload text onto G7Config. A syntax error or any other exception
            // thrown inside this try goes to the catch below and is reported through onFailed with
            // the original code.
            val userInfo = Gson().fromJson(data, G7Config::class.java)
            withContext(Dispatchers.Main){
                callback?.onSuccess(userInfo)
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
            withContext(Dispatchers.Main){
                callback?.onFailed(code, "Exception:$e")
            }
        }
    }
}
