/*
 * Computes a lowercase hex digest of the app's first signing certificate. It picks the
 * signing-info path or the older signatures path by SDK level, and returns null when there is no
 * signer or when any call throws.
 */
package com.velvidex.base.business.enter.before

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/**
 * APK 信息工具类
 */
object ApkInfoUtils {
    /**
     * 获取应用的签名信息
     *
     * @param context 应用上下文
     * @param algorithm 哈希算法，默认为 SHA1
     * @return 应用签名的十六进制字符串表示，如果获取失败则返回 null
     */
    fun getAppSignature(context: Context, algorithm: String = "SHA1"): String? {
        try {
            // API 28 and above ask for signing certificates, and older levels ask for the
            // deprecated signatures flag.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
            }

            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // signingInfo can be null, and the safe call then leaves signatures null.
                packageInfo.signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                packageInfo.signatures
            }
            // A null or empty array returns early, so signatures[0] below always exists.
            if (signatures.isNullOrEmpty()) {
                return null
            }
            // 对签名进行哈希计算
            val signatureBytes = signatures[0].toByteArray()
            // An unknown algorithm name throws here; the catch below turns that into a null
            // result.
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(signatureBytes)
            val hashBytes = messageDigest.digest()
            // Each byte becomes two hex digits, e.g. 10 gives "0a" and -1 gives "ff", so SHA1's 20
            // bytes give 40 characters.
            return hashBytes.joinToString("") { String.format("%02x", it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
