/*
 * Reports success to an optional callback as the value true, cast unchecked to T.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

class PostBooleanSuccess<T>(private val callback: INetCallback<T>?) {

    @Suppress("UNCHECKED_CAST")
    fun deliver(){
        callback?.onSuccess(true as T)
    }
}
