package com.ixtavio.mobad.template.cmn;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image view whose picture is clipped by its outline.
 */
public abstract class RoundedImageHolder extends ImageView {
    protected RoundedImageHolder(Context context) {
        super(context);
    }
}
