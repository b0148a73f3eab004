package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main thread. With a null callback, the argument, including Gson parsing,
 * is never evaluated.
 */
suspend fun dispatchGoCommentOnMain(callback: INetCallback<GoCommentResult>?, dataResult:String) = withContext(Dispatchers.Main) {
    callback?.onSuccess(Gson().fromJson(dataResult, GoCommentResult::class.java))
}
