package com.zk.adengine.lk_sdk.interfaces;

/**
 * An element of the engine content that ElementSet moves, shows and hides. Visibility and active
 * state arrive as floats: 0 is off, anything else on.
 */
public interface ElementView {
    void onMove(float x, float y);

    void onHideWithReset();

    void onHide();

    void onShow();

    void setActive(float value);

    void setVisibility(float value);
}
