package com.ixtavio.mobad.stat.util;

import android.content.Context;
import android.text.TextUtils;

public final class RenderChecker {
    private RenderChecker() {
    }

    /**
     * A render is reported only for a known position.
     */
    public static boolean isAllowed(Context context, String posId) {
        return context != null && !TextUtils.isEmpty(posId);
    }
}
