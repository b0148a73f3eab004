package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// MNet 网络请求工具类
object MNet {

    internal fun getCommonConfig(callback: INetCallback<G7Config>? = null) {
        MNetRequest.Builder<G7Config>().let {
            var referer = "https://api.example/api"
            if(MNetConfig.isDebug){
                referer = "http://203.0.113.7/game7/"
            }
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
        MLog.d("ResponseParserData：${response}")
        // This parse is outside the try below, so a non-JSON body throws out of this function.
        val jsonObject = JSONObject(response)
        // "status" takes precedence over "code"; when neither key exists, the code is 0 and goes
        // to NetCode.isNetOk as is.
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
        // Falls back from "data" to "result" to the whole body, so a response without either
        // wrapper is parsed as the config itself.
        val data = if(jsonObject.has("data")){
            jsonObject.optString("data")
        }else if(jsonObject.has("result")){
            jsonObject.optString("result")
        }else{
            response
        }
        if (!NetCode.isNetOk(code)) {
            withContext(Dispatchers.Main){
                MLog.e("网络请求失败 errorCode=$code" + " errorMsg=$message url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code" + " errorMsg=$message")
                callback?.onFailed(code, message)
            }
            return
        }
        try {
            // A blank payload returns without calling onSuccess or onFailed.
            if (data.isBlank()) {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
                return
            }
            val userInfo = Gson().fromJson(data, G7Config::class.java)
            withContext(Dispatchers.Main){
                callback?.onSuccess(userInfo)
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
        }
    }
}
