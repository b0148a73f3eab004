/*
 * Turns a raw JSON string into a G1Config with Gson and passes it to onSuccess; a null callback
 * means nothing is delivered.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.net.base.INetCallback

suspend fun deliverCommonConfig( callback: INetCallback<G1Config>?, dataResult: String?) {
        callback?.onSuccess(Gson().fromJson(dataResult, G1Config::class.java))
    }
