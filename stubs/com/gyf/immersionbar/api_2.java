// Stand-in for the immersion-bar library's status-bar height helper (called by com.velvidex.b.base.MParams).
package com.gyf.immersionbar;

import android.content.Context;

public final class api_2 {

    private api_2() {
    }

    /**
     * Status-bar height in px, read from the system's status_bar_height dimension; 0 when absent.
     */
    public static int asset(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
