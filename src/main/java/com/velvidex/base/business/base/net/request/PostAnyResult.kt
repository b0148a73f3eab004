/*
 * Hands a stored result to an optional callback's onSuccess when deliver runs.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

class PostAnyResult<T>(private val callback: INetCallback<T>?, private val result: T) {

    fun deliver(){
        callback?.onSuccess(result)
    }
}
