/*
 * Forwards any result object unchanged to onSuccess, skipped when the receiver is null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun INetCallback<Any>?.saveRegisterIdResultSuccess(result: Any) {
    this?.onSuccess(result)
}
