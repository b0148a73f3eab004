package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback

// Hands a boolean success flag to the callback
internal fun notifyGdtChannelFlag(callback: INetCallback<Any?>?){
    // With a null callback, nothing happens.
    callback?.onSuccess(true)
}
