package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback

// Hands the raw response string to the callback
internal fun notifyGdtChannelData(callback: INetCallback<Any?>?, dataResult: String?){
    // With a null callback, nothing happens.
    callback?.onSuccess(dataResult)
}
