/*
 * Reports success with the constant true, whatever the response held.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun notifySuccessTrue(
  callback: INetCallback<Any>?
) {
  callback?.onSuccess(true)
}
