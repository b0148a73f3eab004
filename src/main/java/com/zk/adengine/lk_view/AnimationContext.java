package com.zk.adengine.lk_view;

import com.zk.adengine.lk_expression.Expression;

/**
 * Settings of a particle burst: the largest radius, how far control points stray (maxRadius /
 * controlScale), the progress added per step and the size and alpha lost per step.
 */
public class AnimationContext {
    public int maxRadius;
    public Expression controlScale;
    public Expression speed;
    public Expression decay;
}
