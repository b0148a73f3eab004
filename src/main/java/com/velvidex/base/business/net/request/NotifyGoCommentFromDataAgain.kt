/*
 * Parses dataResult with Gson as a GoCommentResult and calls onSuccess with it, without changing
 * thread. Nothing runs for a null callback.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.library.net.base.INetCallback

suspend fun notifyGoCommentFromDataAgain(callback: INetCallback<GoCommentResult>?, dataResult: String?) {
    callback?.onSuccess(Gson().fromJson(dataResult, GoCommentResult::class.java))
}
