package com.velvidex.base.business.base.net.parser

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val STATUS = "status"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val CODE = "code"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val MESSAGE = "message"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val DATA = "data"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val RESULT = "result"

object ResponseParser {

    /**
     * 请求结果处理
     *
     * @param response 网络请求返回的数据
     * @param url 网络请求url
     * @param callback 回调
     */
    inline fun <reified T> onNextParse(response: String, url: String, callback: INetCallback<T>?) {
        // Parsing runs on the IO dispatcher, and every callback is switched back to Main before it
        // is invoked.
        CoroutineScope(Dispatchers.IO).launch {
            MLog.d("ResponseParserData：$response")
            val jsonObject = JSONObject(response)
            // status wins over code when both are present. With neither, the code is 0, and
            // NetCode.isNetOk decides the outcome.
            val code: Int = if (jsonObject.has(STATUS)) {
                jsonObject.optInt(STATUS)
            } else if (jsonObject.has(CODE)) {
                jsonObject.optInt(CODE)
            } else {
                0
            }
            val msg: String = if (jsonObject.has(MESSAGE)) jsonObject.optString(MESSAGE) else ""
            // data wins over result, and with neither the whole response becomes the payload.
            // optString turns a nested object into its JSON text, so it can be parsed again.
            val data: String = if (jsonObject.has(DATA)) jsonObject.optString(DATA) else
                if (jsonObject.has(RESULT)) jsonObject.optString(RESULT) else response
            //网络请求失败或者后台自定义异常
            if (!NetCode.isNetOk(code)) {
                withContext(Dispatchers.Main) {
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    if (callback != null) {
                        callback.onFailed(code, msg)
                    }
                }
                return@launch
            }
            //网络请求成功，并处理Gson解析失败异常
            when (T::class) {
                JSONObject::class -> {
                    withContext(Dispatchers.Main) {
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(JSONObject(data) as T)
                        }
                    }
                }
                String::class -> {  //把json字符串原样返回，供业务自定义解析
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as T)
                    }
                }
                // The callback gets true whatever the payload holds.
                Boolean::class -> {  //返回true
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(true as T)
                    }
                }
                Any::class -> {  //返回原始json字符串
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as T)
                    }
                }
                else -> {
                    try {
                        // A blank payload is only logged and reported, and neither callback method
                        // runs.
                        if (data.isBlank()) {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                        } else {
                            val bean = Gson().fromJson(data, T::class.java)
                            withContext(Dispatchers.Main) { callback?.onSuccess(bean) }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                    }
                }
            }
        }
    }
}
