/*
 * One mutable holder of the values for the current keyframe span, with public fields so readers
 * can take them without getters.
 */
package com.ixtavio.airbnb.lottie.keyframe;

/**
 * The frame data a value callback gets; one instance is refilled for each frame.
 */
public class ValueCache<T> {
    public float startFrame;
    public float endFrame;
    public T startValue;
    public T endValue;
    public float linearKeyframeProgress;
    public float interpolatedKeyframeProgress;
    public float overallProgress;

    /**
     * Overwrites every field and returns the same instance, so a caller still holding it from an
     * earlier frame sees the new frame's values rather than a copy.
     */
    public ValueCache<T> create(float startFrame, float endFrame, T startValue, T endValue,
                                float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.linearKeyframeProgress = linearKeyframeProgress;
        this.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        this.overallProgress = overallProgress;
        return this;
    }
}
