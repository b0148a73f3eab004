package com.ixtavio.mobad.config;

/**
 * Switch of the ad frequency control.
 */
public final class AdSwitch {
    private static volatile boolean enabled = true;

    private AdSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
