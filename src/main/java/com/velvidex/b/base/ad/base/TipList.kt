/*
 * Reads each tip segment from JSON as either a full object or a bare string. When a string token
 * arrives, the adapter built by Reader wraps it with the single-argument Tips constructor. Every
 * other token, and all writing, goes to the adapter Gson would have used without this factory.
 */
package com.velvidex.b.base.ad.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 视频前的提示文字，按段着色
 */
class TipList : ArrayList<Tips>() {

    /**
     * 每段可以是对象 {content,color,newline}，也可以是纯文字（内容即该文字，其余取默认值）
     */
    class Reader : TypeAdapterFactory {
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
            // getDelegateAdapter skips this factory, so the delegate is the next adapter for the
            // same type and the factory does not call itself.
            val tips = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T) = tips.write(out, value)
                // peek only looks at the next token without consuming it, so the delegate still
                // sees the whole object.
                override fun read(reader: JsonReader): T =
                    if (reader.peek() == JsonToken.STRING) Tips(reader.nextString()) as T else tips.read(reader)
            }
        }
    }
}
