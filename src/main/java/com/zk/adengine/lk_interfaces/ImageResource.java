package com.zk.adengine.lk_interfaces;

import android.graphics.Bitmap;

/**
 * An image the engine draws. getBitmap may be null while the image is still being decoded.
 */
public interface ImageResource {

    Bitmap getBitmap();

    int getWidth();

    int getHeight();
}
