/*
 * Builds a sign string by joining the user id, the current time in milliseconds, the app id and an
 * optional ecpm with underscores, then encrypting it with an RSA public key. The result is encoded
 * as URL-safe Base64 without line wraps. When appInfo.publicKeyG1 is non-blank it overwrites the
 * key field, and the new key stays in place for every later call.
 */
package com.velvidex.b.base.tool

import android.util.Base64

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache

import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

object SignUtils {

    /**
     * A Base64 X.509-encoded RSA public key; it is a var so getCommonSign can replace it.
     */
    internal var RSA_PUBLIC_KEY_ECPM =
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJdnTpz18fvcwL/7hPQVQKnM1T/BXmejKjFlPo/Nbc7rKmSugAC3RaytVNoFzuo+inaU3udc/CleV/BLK88fG/cCAwEAAQ=="

    /**
     * For example, userId 42, appId 7 and ecpm "1.5" give "42_<millis>_7_1.5"; a blank ecpm adds
     * no trailing segment. Any exception makes the method return the literal text "null".
     */
    fun getCommonSign(ecpm: String=""): String {
        if (BaseApp.appInfo.publicKeyG1().isNotBlank()) {
            RSA_PUBLIC_KEY_ECPM = BaseApp.appInfo.publicKeyG1()
        }
        val str = StringBuilder()
            .append(AppCache.User.userId)
            .append("_")
            .append(System.currentTimeMillis())
            .append("_")
            .append(BaseApp.appInfo.appId())
        if (ecpm.isNotBlank()) {
            str.append("_").append(ecpm)
        }
        return try {
            val m = str.toString().toByteArray()
            val s = encryptByPublicKey(m, RSA_PUBLIC_KEY_ECPM)
            Base64.encodeToString(s, Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            "null"
        }
    }

    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray, publicKey: String?): ByteArray {
        // 解码公钥
        val decodedBytes = Base64.decode(publicKey, 0)
        // 取得公钥
        val keySpec = X509EncodedKeySpec(decodedBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val pubKey = keyFactory.generatePublic(keySpec)
        // 加密数据
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // PKCS#1 padding takes 11 bytes per block, so a 1024-bit modulus gives (1024+7)/8-11 = 117
        // input bytes per chunk.
        val maxBlock = ((pubKey as RSAPublicKey).modulus.bitLength() + 7) / 8 - 11
        val inputLen = data.size
        val outputSream = ByteArrayOutputStream()
        var offset = 0
        var cache: ByteArray
        var i = 0
        // 分段加密，每段最多为模长字节数减11
        while (inputLen - offset > 0) {
            cache = if (inputLen - offset > maxBlock) {
                cipher.doFinal(data, offset, maxBlock)
            } else {
                cipher.doFinal(data, offset, inputLen - offset)
            }
            outputSream.write(cache, 0, cache.size)
            i++
            offset = i * maxBlock
        }
        val encryptedData = outputSream.toByteArray()
        outputSream.close()
        return encryptedData
    }

}
