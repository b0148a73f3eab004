/*
 * Passes the raw response string unchanged to the callback, if there is one.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun notifySuccessData(
  callback: INetCallback<Any>?,
  dataResult: String
) {
  callback?.onSuccess(dataResult)
}
