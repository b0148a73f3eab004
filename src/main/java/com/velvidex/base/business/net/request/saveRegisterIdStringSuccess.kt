/*
 * Hands the string as it is to onSuccess; a null receiver makes this a no-op.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun INetCallback<Any>?.saveRegisterIdStringSuccess(dataResult: String) {
    this?.onSuccess(dataResult)
}
