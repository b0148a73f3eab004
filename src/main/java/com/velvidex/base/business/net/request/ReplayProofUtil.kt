/*
 * Builds and checks a two-step request proof. The first step is an MD5 hex digest of oaid,
 * product, channel, app version and a nonce. The second is a SHA-256 hex digest of that MD5 with
 * product, channel and version spliced in at fixed offsets. verifyCldhc recomputes the second
 * digest and compares it with a supplied value, so both sides must use the same product, channel
 * and version.
 */
package com.velvidex.base.business.net.request

import java.io.IOException
import java.security.MessageDigest
import java.util.UUID

object ReplayProofUtil {
    // 生成16位随机字符串
    fun randomNonce16(): String {
        // A UUID string without dashes is 32 lowercase hex chars, and keeping the first 16 gives a
        // 16-char nonce.
        return UUID.randomUUID()
            .toString()
            .replace("-", "")
            .take(16)
    }

    @Throws(IOException::class)
    fun buildCkafsf(
        oaid: String,
        product: String,
        channel: String,
        appVersion: String,
        nonce: String
    ): String {
        // The fields are joined with no separator, so the digest depends only on the combined
        // string.
        val src = oaid + product + channel + appVersion + nonce
        return md5Hex(src)
    }

     @Throws(IOException::class)
     fun buildExpectedCldhc(
        ckafsfMd5: String,
        product: String,
        channel: String,
        appVersion: String
    ): String {
        val inserted = insertReplayFields(ckafsfMd5, product, channel, appVersion)
        return sha256Hex(inserted)
    }

    @Throws(IOException::class)
    fun md5Hex(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the 16 bytes of an MD5 yield the 32 chars
        // that insertReplayFields requires.
        return digest.joinToString(separator = "") { b -> "%02x".format(b) }
    }

    // 从后往前插入，前面的插入不会影响后面的位置
    fun insertReplayFields(
        md5_32: String,
        product: String,
        channel: String,
        appVersion: String
    ): String {
        require(md5_32.length == 32) { "ckafsf md5 must be 32 chars, actual=${md5_32.length}" }
        val sb = StringBuilder(md5_32)
        // Example: the result is md5[0,9) + product + md5[9,19) + channel + md5[19,29) +
        // appVersion + md5[29,32).
        sb.insert(29, appVersion)
        sb.insert(19, channel)
        sb.insert(9, product)
        return sb.toString()
    }

    @Throws(IOException::class)
    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { b -> "%02x".format(b) }
    }

     @Throws(IOException::class)
     fun verifyCldhc(
        ckafsfMd5: String,
        product: String,
        channel: String,
        appVersion: String,
        encryptCldhc: String?
    ): Boolean {
        // A null or blank value never matches.
        if (encryptCldhc.isNullOrBlank()) return false
        val expected = buildExpectedCldhc(ckafsfMd5, product, channel, appVersion)
        // Case is ignored, so an uppercase hex value still matches the lowercase output of
        // sha256Hex.
        return expected.equals(encryptCldhc, ignoreCase = true)
    }

}
