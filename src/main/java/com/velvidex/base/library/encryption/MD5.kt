/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, two characters for each byte.
 */
package com.velvidex.base.library.encryption

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5 {
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun md5(str: String?): String? {
        // Null, empty or whitespace-only input comes back as it is, without being hashed.
        if (str.isNullOrBlank()) return str
        val digest = MessageDigest.getInstance("MD5")
        val result = digest.digest(str.toByteArray())
        return result.joinToString("") { "%02x".format(it) }
    }
}
