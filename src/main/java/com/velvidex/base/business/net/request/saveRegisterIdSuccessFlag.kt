/*
 * Reports success with the Boolean true as the result, but only if a callback exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun INetCallback<Any>?.saveRegisterIdSuccessFlag() {
    this?.onSuccess(true)
}
