/*
 * Passes any result to onSuccess; a null callback does nothing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

 internal fun notifyGdtChannelResult(callback: INetCallback<Any?>?, result: Any?){
    callback?.onSuccess(result)
}
