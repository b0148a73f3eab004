/*
 * Forwards dp-to-pixel conversion to the util package's dp2px, so both round identically.
 */
package com.ixtavio.cmn.an.ui.display;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return com.ixtavio.cmn.an.util.display.DisplayUtils.dp2px(context, dp);
    }
}
