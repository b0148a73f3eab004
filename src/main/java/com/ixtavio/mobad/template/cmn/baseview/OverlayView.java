package com.ixtavio.mobad.template.cmn.baseview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view laid over a template's video.
 */
public class OverlayView extends FrameLayout {
    public OverlayView(Context context) {
        super(context);
    }
}
