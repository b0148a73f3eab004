package native_

import org.json.JSONObject

/**
 * Report fields in the order they were put; toJson leaves out the keys whose value is null.
 */
class ReportJson {
    internal val fields = LinkedHashMap<String, Any?>()

    fun toJson(): JSONObject {
        val json = JSONObject()
        for ((key, value) in fields) {
            if (value != null) json.put(key, value)
        }
        return json
    }
}

fun ReportJson.put(key: String, value: Any?): ReportJson {
    fields[key] = value
    return this
}
