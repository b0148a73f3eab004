/*
 * Encrypts or decrypts bytes with AES in CBC mode using PKCS5 padding and a fixed IV. Encryption
 * returns the ciphertext as lowercase hex. Decryption returns the plaintext as a string. Any
 * failure, including a bad key length, yields an empty string instead of an exception.
 */
package constructor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
	/**
	 * Sixteen ASCII bytes, matching the AES block size. Both directions use the same IV, so
	 * decryption only succeeds on data encrypted here.
	 */
	public static final byte[] iv = "0000000000000000".getBytes();

	/***
	 * AES加密/解密
	 *
	 * @param encrypt true为加密，false为解密
	 * @param data    待处理的内容
	 * @param key     秘钥
	 * @return 加密时为十六进制密文，解密时为明文，失败时为空字符串
	 */
	public static String crypt(boolean encrypt, byte[] data, final String key) {

		// The key bytes use the platform default charset and must total 16, 24 or 32 bytes. Any
		// other length makes init throw, and crypt returns "".
		byte[] secretKey = key.getBytes();

		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
			// "算法/模式/补码方式"
			// AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec mIv = new IvParameterSpec(iv);//使用CBC模式，需要一个向量iv

			if (encrypt) {
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, mIv);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, mIv);
			}

			// When decrypting, data must be the raw ciphertext bytes, not the hex text that
			// encryption returns. A wrong key or bad padding throws here.
			byte[] bt = cipher.doFinal(data);
			return encrypt ? toHex(bt) : new String(bt);
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * bytes转换成十六进制字符串
	 */
	public static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte aB : b) {
			// Masking removes sign extension: byte -1 becomes 255 and "ff", while byte 10 becomes
			// "a" and is padded to "0a".
			String hex = Integer.toHexString(aB & 0xFF);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

}
