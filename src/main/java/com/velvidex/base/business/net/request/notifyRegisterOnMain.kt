/*
 * Switches to Dispatchers.Main, then parses dataResult into UserRegister with Gson and calls
 * onSuccess, so both parsing and delivery run there; the caller resumes only after they finish.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun notifyRegisterOnMain(callback: INetCallback<UserRegister>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(Gson().fromJson(dataResult, UserRegister::class.java))
    }
}
