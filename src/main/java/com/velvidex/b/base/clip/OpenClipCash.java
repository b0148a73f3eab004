/*
 * Callback that receives a cash string when open is clicked.
 */
package com.velvidex.b.base.clip;

/**
 * @describe 打开口令回调
 */
public interface OpenClipCash {

    void onClickOpen(String cash);
}
