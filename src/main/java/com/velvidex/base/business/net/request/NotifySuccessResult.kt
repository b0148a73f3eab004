/*
 * Forwards any result, including null, to a callback that accepts nullable values.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun notifySuccessResult(
  callback: INetCallback<Any?>?,
  result: Any?
) {
  callback?.onSuccess(result)
}
