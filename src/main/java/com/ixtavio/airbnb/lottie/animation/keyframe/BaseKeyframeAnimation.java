package com.ixtavio.airbnb.lottie.animation.keyframe;

/**
 * An animation over keyframes of type K giving values of type A.
 */
public abstract class BaseKeyframeAnimation<K, A> {
}
