package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback

// Hands a boolean success flag to the callback, typed as the expected bean
internal fun notifyGdtChannelFlag(callback: INetCallback<Any?>?){
    // With a null callback, the cast is never evaluated and nothing happens.
    callback?.onSuccess(true as GdtGuiYinData)
}
