/*
 * Image view whose outline is a rounded rectangle of the given pixel radius over its current width
 * and height. Clipping to that outline cuts the corners off the picture.
 */
package com.ixtavio.mobad.template.cmn;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An image view with rounded corners of the given radius in pixels.
 */
public class RoundImageView extends RoundedImageHolder {
    public RoundImageView(Context context, final int radius) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
