/*
 * Eighteen layer blend modes, which BlendModeHelper maps to Android PorterDuff and BlendMode
 * values.
 */
package com.ixtavio.airbnb.lottie.support;

/**
 * Blend modes of animation layers.
 */
public enum LottieBlendMode {
    NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT,
    SOFT_LIGHT, DIFFERENCE, EXCLUSION, HUE, SATURATION, COLOR, LUMINOSITY, ADD, HARD_MIX
}
