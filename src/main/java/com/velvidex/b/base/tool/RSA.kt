/*
 * Encrypts a UTF-8 string with an RSA public key through SignUtils and returns URL-safe Base64.
 * Any failure returns null.
 */
package com.velvidex.b.base.tool

import android.util.Base64

import com.velvidex.base.business.base.BaseApp

/**
 * G5 签名加密：RSA 公钥加密后 Base64（URL_SAFE、NO_WRAP）。
 * 线上和测试环境用同一把公钥：应用配置的 publicKeyG1，为空时用 SignUtils 内置的公钥。
 */
object RSA {

    fun encrypt(data: String, isOffline: Boolean): String? {
        return try {
            // A blank configured key falls back to the built-in key.
            val key = BaseApp.appInfo.publicKeyG1().ifBlank { SignUtils.RSA_PUBLIC_KEY_ECPM }
            val bytes = SignUtils.encryptByPublicKey(data.toByteArray(Charsets.UTF_8), key)
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP adds no line breaks.
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
