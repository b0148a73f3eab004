/*
 * Maps layer blend modes to Android paint modes in two ways: toPorterDuffMode covers six modes for
 * PorterDuff, and BlendModeApi.toBlendMode covers every mode except NORMAL and HARD_MIX for the
 * platform BlendMode. A mode without a match yields null in both.
 */
package com.ixtavio.airbnb.lottie.support;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

import androidx.annotation.RequiresApi;

public final class BlendModeHelper {
    private BlendModeHelper() {
    }

    /**
     * The PorterDuff mode that draws the same, or null when there is none (NORMAL draws with the
     * default mode).
     */
    public static PorterDuff.Mode toPorterDuffMode(LottieBlendMode mode) {
        // Switching on a null mode throws NullPointerException; every mode other than the six
        // listed, NORMAL and the dodge, burn, light and hue-family modes included, falls to
        // default and returns null.
        switch (mode) {
            case MULTIPLY:
                return PorterDuff.Mode.MULTIPLY;
            case SCREEN:
                return PorterDuff.Mode.SCREEN;
            case OVERLAY:
                return PorterDuff.Mode.OVERLAY;
            case DARKEN:
                return PorterDuff.Mode.DARKEN;
            case LIGHTEN:
                return PorterDuff.Mode.LIGHTEN;
            case ADD:
                return PorterDuff.Mode.ADD;
            default:
                return null;
        }
    }

    /**
     * Keeps the references to BlendMode, a class added in API 29, inside a nested class marked as
     * needing API 29, apart from the PorterDuff mapping.
     */
    @RequiresApi(29)
    public static class BlendModeApi {
        /**
         * The platform blend mode, or null for NORMAL and HARD_MIX (no platform mode).
         */
        public static BlendMode toBlendMode(LottieBlendMode mode) {
            switch (mode) {
                case MULTIPLY:
                    return BlendMode.MULTIPLY;
                case SCREEN:
                    return BlendMode.SCREEN;
                case OVERLAY:
                    return BlendMode.OVERLAY;
                case DARKEN:
                    return BlendMode.DARKEN;
                case LIGHTEN:
                    return BlendMode.LIGHTEN;
                case COLOR_DODGE:
                    return BlendMode.COLOR_DODGE;
                case COLOR_BURN:
                    return BlendMode.COLOR_BURN;
                case HARD_LIGHT:
                    return BlendMode.HARD_LIGHT;
                case SOFT_LIGHT:
                    return BlendMode.SOFT_LIGHT;
                case DIFFERENCE:
                    return BlendMode.DIFFERENCE;
                case EXCLUSION:
                    return BlendMode.EXCLUSION;
                case HUE:
                    return BlendMode.HUE;
                case SATURATION:
                    return BlendMode.SATURATION;
                case COLOR:
                    return BlendMode.COLOR;
                case LUMINOSITY:
                    return BlendMode.LUMINOSITY;
                case ADD:
                    // BlendMode has no ADD, so ADD maps to PLUS, the additive mode; the PorterDuff
                    // mapping above uses PorterDuff ADD instead.
                    return BlendMode.PLUS;
                default:
                    return null;
            }
        }
    }
}
