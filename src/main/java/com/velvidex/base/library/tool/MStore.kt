/*
 * Wraps the default MMKV store. Typed put methods encode values with an optional expiry, and get
 * methods decode with a default. remove and clearAll act on the same store. All callers share one
 * key space, so keys from different objects must not collide.
 */
package com.velvidex.base.library.tool

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MStore {

    /**
     * Obtained once, when the object is first used; MMKV must already be initialized by then.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * expireDuration is passed to MMKV unchanged, in seconds; 0 means the value does not expire.
     */
    fun putBoolean(key: String, value: Boolean, expireDuration: Int = 0) {
        mmkv.encode(key, value, expireDuration)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun putLong(key: String, value: Long, expireDuration: Int = 0) {
        mmkv.encode(key, value, expireDuration)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    fun putInt(key: String, value: Int, expireDuration: Int = 0) {
        mmkv.encode(key, value, expireDuration)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun putString(key: String, value: String, expireDuration: Int = 0) {
        mmkv.encode(key, value, expireDuration)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        val value = mmkv.decodeString(key, defaultValue)
        // Null and empty both become "". A stored empty string therefore returns "" even when
        // defaultValue is non-empty.
        return if (value.isNullOrEmpty()) {
            ""
        } else {
            value
        }
    }

    /**
     * The Parcelable methods fetch MMKV.defaultMMKV() on each call instead of using mmkv; both
     * refer to the default store.
     */
    fun <T : Parcelable> putParcelable(key: String, value: T, expireDuration: Int = 0) {
        MMKV.defaultMMKV().encode(key, value, expireDuration)
    }

    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>): T? {
        return MMKV.defaultMMKV().decodeParcelable(key, clazz)
    }


    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun clearAll() {
        mmkv.clearAll()
    }
}
