package com.zk.adengine.lk_util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.util.Locale;

public class XfermodeUtils {

    /**
     * The PorterDuff mode of that name, e.g. "src_in"; a missing or unknown name keeps the
     * destination where the mask is opaque (DST_IN).
     */
    public static Xfermode getXfermode(String name) {
        PorterDuff.Mode mode = PorterDuff.Mode.DST_IN;
        if (name != null) {
            try {
                mode = PorterDuff.Mode.valueOf(name.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // keep DST_IN
            }
        }
        return new PorterDuffXfermode(mode);
    }
}
