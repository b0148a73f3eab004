/*
 * Decodes Base64 text into Android bitmaps; the two getters pass fixed strings through
 * decodeBase64Bitmap, which uses Base64 DEFAULT flags before handing the bytes to BitmapFactory.
 */
package datetime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object Base64BitmapDecoder {

    fun getBlankBitmap(): Bitmap? {
        val divString = ""
        return decodeBase64Bitmap(divString)
    }

    fun getPlaceholderBitmap(): Bitmap? {
        val divString = ""
        return decodeBase64Bitmap(divString)
    }

    fun decodeBase64Bitmap(base64String: String): Bitmap? {
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        // BitmapFactory returns null when the bytes form no image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }
}
