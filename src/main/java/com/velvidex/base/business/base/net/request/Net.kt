package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend inline fun <reified T> onNextParse(
    response: String,
    url: String,
    callback: INetCallback?,
) {
    MLog.d("ResponseParserData：$response")
    // A response that is not a JSON object throws here, outside the try below, so the exception
    // reaches the caller.
    val jsonObject = JSONObject(response)
    // "status" wins over "code"; with neither present the code is 0, judged by NetCode.isNetOk.
    val errorCode = when {
        jsonObject.has("status") -> jsonObject.optInt("status")
        jsonObject.has("code") -> jsonObject.optInt("code")
        else -> 0
    }
    val errorMsg = if (jsonObject.has("message")) jsonObject.optString("message") else ""
    // "data" wins over "result"; with neither, the whole response text is the body.
    val successBody = when {
        jsonObject.has("data") -> jsonObject.optString("data")
        jsonObject.has("result") -> jsonObject.optString("result")
        else -> response
    }
    if (NetCode.isNetOk(errorCode)) {
        when {
            // The callback receives the body text, not a parsed JSONObject.
            T::class.java == JSONObject::class.java -> {
                withContext(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(successBody)
                    }
                }
            }

            T::class.java == String::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(successBody as T)
                }
            }

            // The body is ignored; success alone is delivered as true.
            T::class.java == java.lang.Boolean.TYPE -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true as T)
                }
            }

            T::class.java == Any::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(successBody as T)
                }
            }

            else -> {
                // A blank body or a Gson failure only logs and records stats; the callback gets
                // neither onSuccess nor onFailed.
                try {
                    if (successBody.isNotBlank()) {
                        val t: T = Gson().fromJson(successBody, T::class.java)
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(t)
                        }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                }
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }

}
