/*
 * On deliver, the stored string goes to an optional callback's onSuccess, cast unchecked to T.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

class PostStringSuccess<T>(private val callback: INetCallback<T>?, private val dataResult: String) {

    @Suppress("UNCHECKED_CAST")
    fun deliver(){
        callback?.onSuccess(dataResult as T)
    }
}
