package com.velvidex.b.base.tool

import com.google.gson.Gson

/**
 * JSON 转换（Gson）
 */
object GsonHelper {

    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Blank or unparsable JSON gives null instead of throwing.
     */
    fun <T> toEntity(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
