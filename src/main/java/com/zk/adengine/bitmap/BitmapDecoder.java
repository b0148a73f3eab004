package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes (or the file when no bytes are given). A positive scale other than 1 scales
 * the result; a requested size samples the image down to at least that size.
 */
public class BitmapDecoder {

    public Bitmap decode(String path, float scale, int reqWidth, int reqHeight, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            decode(path, data, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        Bitmap bitmap = decode(path, data, options);
        if (bitmap != null && scale > 0 && scale != 1f) {
            int width = Math.max(1, (int) (bitmap.getWidth() * scale + 0.5f));
            int height = Math.max(1, (int) (bitmap.getHeight() * scale + 0.5f));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
