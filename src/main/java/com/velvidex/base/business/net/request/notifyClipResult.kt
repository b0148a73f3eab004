/*
 * Passes result to onSuccess unchanged, and does nothing when callback is null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun notifyClipResult(callback: INetCallback<Any?>?, result: Any?) = callback?.onSuccess(result)
