package com.ixtavio.mobad.template.cmn;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public final class MaskUtils {
    private MaskUtils() {
    }

    /**
     * Lays a translucent black mask over the whole container, shown or not yet shown.
     */
    public static View addMask(Context context, ViewGroup container, boolean visible) {
        View mask = new View(context);
        mask.setBackgroundColor(Color.argb(77, 0, 0, 0));
        mask.setVisibility(visible ? View.VISIBLE : View.GONE);
        container.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mask;
    }
}
