/*
 * Defines a numeric return-code enum (success 1, unknown 2, failed 0, error -1) and plain data
 * classes for result, payload and action replies.
 */
package com.velvidex.b.base.js.call

class JsEntity {

    enum class RetCode(val value: Int) {
        SUCCESS(1), UNKNOWN(2), FAILED(0), ERROR(-1)
    }

    data class ResultEntity(var message: String, var code: Int? = 0)

    data class CommonEntity(var base64Str: Any)

    data class ActionResultEntity(var code: Int? = 0, var message: String, var action: String)
}
