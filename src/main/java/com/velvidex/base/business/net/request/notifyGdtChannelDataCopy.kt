package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback

// Hands the raw response string to the callback, typed as the expected bean
internal fun notifyGdtChannelDataCopy(callback: INetCallback<Any?>?, dataResult: String?){
    // With a null callback, the cast is never evaluated and nothing happens.
    callback?.onSuccess(dataResult as GdtGuiYinData)
}
