/*
 * Receives gesture callbacks as float pairs; onFling and consumesTouch return booleans, and the
 * rest return nothing.
 */
package com.zk.adengine.lk_sdk.interfaces;

public interface GestureListener {
    void onScroll(float dX, float dY);
    void onZoom(float x, float y);
    void onPan(float x, float y);
    boolean onFling(float x, float y);
    void onMove(float x, float y);
    void onUp();
    void onCancel();

    boolean consumesTouch();
}
