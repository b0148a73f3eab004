/*
 * Passes result unchanged to onSuccess, or does nothing for a null callback.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun deliverRegisterObject(callback: INetCallback<Any?>?, result: Any?) {
    callback?.onSuccess(result)
}
