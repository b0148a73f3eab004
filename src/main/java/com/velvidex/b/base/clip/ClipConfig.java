/*
 * Holds one process-wide flag for showing the app name, set by group checks and changeable at
 * runtime.
 */
package com.velvidex.b.base.clip;

import com.velvidex.base.business.utlis.GroupUtils;

public final class ClipConfig {

    public static final ClipConfig INSTANCE = new ClipConfig();
    private static boolean isShowAppName = false;

    static {
        // Runs once at class load, so the flag starts false for G5, G7 or G10 and true otherwise.
        isShowAppName = !(GroupUtils.INSTANCE.isG5() || GroupUtils.INSTANCE.isG7() || GroupUtils.INSTANCE.isG10());
    }

    private ClipConfig(){}

    public final boolean isShowAppName() {
        return isShowAppName;
    }

    /**
     * Writes the static field, so every later isShowAppName call sees the new value.
     */
    public final void setShowAppName(boolean showAppName) {
        isShowAppName = showAppName;
    }
}
