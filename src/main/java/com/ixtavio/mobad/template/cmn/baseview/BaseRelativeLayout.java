package com.ixtavio.mobad.template.cmn.baseview;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the template views: holds the overlay that is laid over the template's video.
 */
public class BaseRelativeLayout extends RelativeLayout {
    protected OverlayView overlay;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public void setOverlay(OverlayView overlay) {
        this.overlay = overlay;
    }
}
