package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

/**
 * The safe call skips the argument too, so a null callback means dataResult is never parsed.
 */
suspend fun deliverCommonConfig( callback: INetCallback<G1Config>?, dataResult: String?) {
        callback?.onSuccess(JSONObject(dataResult) as G1Config)
    }
