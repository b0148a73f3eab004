/*
 * Decodes Base64 text with Android's default flags into a String, using the platform default
 * charset both ways.
 */
package extend;

import android.util.Base64;

public abstract class Base64Decoder {

    public static String decodeBase64(String encodeData) {
        return new String(Base64.decode(encodeData.getBytes(), Base64.DEFAULT));
    }
}
