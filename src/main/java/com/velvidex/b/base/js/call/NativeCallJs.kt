/*
 * Sends native results into the game's JavaScript through the single GameHandler instance. The
 * G1710 helpers build a small parameter object with MParams. Its result field is set to error,
 * skip, success or exposure. They pass its string form to a named JS function and log any
 * exception instead of throwing it. G5 and the two-argument G1710.callJsFunction work differently:
 * they wrap params and a function name in JsCallbackData, serialize it with GsonHelper, and always
 * call the single JS entry nativeCallbackJs. The JS side then has to dispatch on the name inside
 * the payload.
 */
package com.velvidex.b.base.js.call

import android.view.ViewGroup

import com.velvidex.b.base.MParams
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.tool.GsonHelper
import com.velvidex.base.library.tool.log.MLog

object NativeCallJs {

    private const val TAG = "JS_NativeCallJs"

    /**
     * 隐藏启动加载
     */
    fun hideStartLoadingView() {
        GameHandler.instance.hideStartLoadingView()
    }

    object G1710 {
        fun callJsFunction(function: String, value: String) {
            GameHandler.instance.nativeCallJsFunction(function, value)
        }

        /**
         * Unlike the overload above, this one never calls the given function directly. It
         * serializes params and function together and sends them to nativeCallbackJs. The function
         * defaults to an empty string.
         */
        fun callJsFunction(params: Any, function: String? = "") {
            GameHandler.instance.nativeCallJsFunction(
                "nativeCallbackJs",
                GsonHelper.toJson(G5.JsCallbackData(params, function))
            )
        }

        @JvmStatic
        fun callError(function: String) {
            try {
                val params = MParams.with().put("result", "error").getParams().toString()
                callJsFunction(function, params)
            } catch (e: Exception) {
                MLog.e(TAG, "callError Exception:$e")
            }
        }

        @JvmStatic
        fun callSkip(function: String, ecpm: Int? = null) {
            // The ecpm key is added only when it is non-null. For example, callSkip("f") sends
            // only result=skip, while callSkip("f", 30) also carries ecpm=30.
            try {
                val params = MParams.with()
                params.put("result", "skip")
                if (ecpm != null) {
                    params.put("ecpm", ecpm)
                }
                val ret = params.getParams().toString()
                callJsFunction(function, ret)
            } catch (e: Exception) {
                MLog.e(TAG, "callSkip Exception:$e")
            }
        }

        @JvmStatic
        fun callSuccess(function: String) {
            try {
                val params = MParams.with().put("result", "success").getParams().toString()
                callJsFunction(function, params)
            } catch (e: Exception) {
                MLog.e(TAG, "callSuccess Exception:$e")
            }
        }

        @JvmStatic
        fun callVideoSuccess(function: String, ecpm: Int, sdkVersion: String, adid: Int, hid: String) {
            try {
                val params = MParams.with().put("result", "success").put("ecpm", ecpm)
                    .put("skip", 0).put("adid", adid).put("sdkVersion", sdkVersion)
                    .put("hid", hid).getParams().toString()
                callJsFunction(function, params)
            } catch (e: Exception) {
                MLog.e(TAG, "callVideoSuccess Exception:$e")
            }
        }

        fun callAdExposure(function: String) {
            try {
                val params = MParams.with().put("result", "exposure").getParams().toString()
                callJsFunction(function, params)
            } catch (e: Exception) {
                MLog.e(TAG, "callSuccess Exception:$e")
            }
        }

    }

    object G5 {

        data class JsCallbackData(var params: Any?, var function: String? = "") {
            /**
             * func is copied from function once, at construction, so reassigning function later
             * leaves func unchanged. Gson serializes both fields, so the JSON carries the name
             * twice.
             */
            var func: String? = function
        }

        /**
         * Game Js Callbacks
         */
        fun callback(params: Any, function: String? = "") {
            callJsFunction(GsonHelper.toJson(JsCallbackData(params, function)))
        }

        fun callJsFunction(value: String?) {
            //调用JS函数只有nativeCallbackJs，把function和params字段放入value里面去，value是一个字符串，可以是各种类型的转换
            GameHandler.instance.nativeCallJsFunction("nativeCallbackJs", value)
        }

        /**
         * 调用Js游戏重新加载
         */
        fun callGameReload(){
            // Sends an empty-string params value under the name gameReload.
            callJsFunction(GsonHelper.toJson(G5.JsCallbackData("", "gameReload")))
        }

        fun getFrameLayout(): ViewGroup? {
            // May return null when GameHandler has no container, so callers must handle that case.
            return GameHandler.instance.getContainer()
        }
    }
}
