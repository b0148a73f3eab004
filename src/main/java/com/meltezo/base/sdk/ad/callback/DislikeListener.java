/*
 * Reports the chosen close reason by position and text, or that the choice was cancelled.
 */
package com.meltezo.base.sdk.ad.callback;

/**
 * 不喜欢（关闭原因）选择
 */
public interface DislikeListener {
    void onSelected(int position, String value);

    void onCancel();
}
