/*
 * Holds an animation's start and end frame; the duration is their difference, so frames 10 to 70
 * give 60, and it is negative if end precedes start.
 */
package com.ixtavio.airbnb.lottie;

/**
 * An animation's frame range.
 */
public class LottieComposition {
    private final float startFrame;
    private final float endFrame;

    public LottieComposition(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
