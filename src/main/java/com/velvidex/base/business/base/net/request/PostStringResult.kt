/*
 * Passes a stored string, cast unchecked to T, to an optional callback's onSuccess on deliver.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

class PostStringResult<T>(private val callback: INetCallback<T>?, private val dataResult: String) {

    @Suppress("UNCHECKED_CAST")
    fun deliver(){
        callback?.onSuccess(dataResult as T)
    }
}
