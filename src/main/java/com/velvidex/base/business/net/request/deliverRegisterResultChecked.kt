/*
 * Gson-parses dataResult into UserRegister for onSuccess; malformed JSON throws from fromJson to
 * the caller, and a null callback skips parsing.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.net.base.INetCallback

fun deliverRegisterResultChecked(callback: INetCallback<UserRegister>?, dataResult: String?) {
    callback?.onSuccess(Gson().fromJson(dataResult, UserRegister::class.java))
}
