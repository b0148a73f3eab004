package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.library.net.base.INetCallback

suspend fun notifyGoCommentTrue(callback: INetCallback<GoCommentResult>?) {
    // Reports success with a fixed value and no response data, on the caller's thread.
    callback?.onSuccess(true as GoCommentResult)
}
