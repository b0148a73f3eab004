/*
 * Passes the raw string to onSuccess, doing nothing when the receiver is null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun INetCallback<Any>?.saveRegisterIdDataSuccess(dataResult: String) {
    this?.onSuccess(dataResult)
}
