package com.zk.adengine.bitmap;

/**
 * Told on the main thread when the bitmap of a path and scale is decoded (completed) or recycled.
 */
public interface BitmapListener {
    void onBitmapChanged(String key, float scale, boolean completed);
}
