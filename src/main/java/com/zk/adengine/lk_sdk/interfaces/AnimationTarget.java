/*
 * Operations an animated element supports: set image, translation, scale, offset, visibility and
 * active values, extra alpha and rotations, show, hide and reset, plus access to its EngineUtil.
 */
package com.zk.adengine.lk_sdk.interfaces;

import com.zk.adengine.lk_sdk.EngineUtil;

public interface AnimationTarget {
    void setImage(String image);

    void setTranslation(float x, float y);

    void show();

    void hide();

    void setScale(float x, float y);

    void setOffset(float x, float y);

    void onReset();

    void setVisibility(float value);

    void setActive(float value);

    EngineUtil getEngineUtil();

    void setExtraAlpha(float value);

    void setExtraRotation(float degrees);

    void setExtraRotationX(float degrees);

    void setExtraRotationY(float degrees);
}
