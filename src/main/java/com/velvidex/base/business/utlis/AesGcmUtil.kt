/*
 * Decrypts one Base64 AES-GCM payload per call: the IV is the first 12 decoded bytes, and the rest
 * (ciphertext plus tag) goes to doFinal, which throws if the tag does not verify.
 */
package com.velvidex.base.business.utlis

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 锁接口下发数据的 AES-GCM 解密：Base64(12 字节 IV + 密文 + 16 字节 tag)，key 为 UTF-8 字符串
 */
object AesGcmUtil {
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128

    fun decrypt(cipher: String, key: String): String {
        val bytes = Base64.getDecoder().decode(cipher.trim())
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        aes.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH)
        )
        return String(aes.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    }
}
