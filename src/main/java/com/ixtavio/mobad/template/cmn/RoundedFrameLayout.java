/*
 * RelativeLayout clipped to a rounded rectangle matching its size. cornerRadius starts at 0, so
 * the corners stay square until setCornerRadius is called.
 */
package com.ixtavio.mobad.template.cmn;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A container clipped to rounded corners. Its children are placed with RelativeLayout rules.
 */
public class RoundedFrameLayout extends RelativeLayout {
    private float cornerRadius;

    public RoundedFrameLayout(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // The outline provider reads cornerRadius only when the outline is rebuilt, so a new
        // radius shows only after invalidateOutline.
        invalidateOutline();
    }
}
