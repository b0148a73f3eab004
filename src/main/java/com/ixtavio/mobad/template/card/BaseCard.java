package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.ixtavio.mobad.cmn.view.binding.ViewBinder;
import com.ixtavio.mobad.template.TemplateData;
import com.ixtavio.mobad.template.cmn.ShowListener;
import com.ixtavio.mobad.template.material.AdMaterial;

/**
 * A card of a template: shows an ad's material over the template.
 */
public abstract class BaseCard extends RelativeLayout {
    /** Colour the card's highlight changes to. */
    protected int highlightColor = Color.WHITE;
    /** Colour of the highlight before it changes: translucent white. */
    protected int baseColor = Color.argb(51, 255, 255, 255);
    protected boolean animateOnHide;
    protected boolean destroyed;

    public BaseCard(Context context) {
        super(context);
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void animateBackground();

    public abstract void setIcon(Bitmap bitmap);

    public abstract void bindExtra(TemplateData.AdExtra extra);

    public abstract void setListener(ShowListener listener);

    public abstract void bindData(AdMaterial material);

    /**
     * Clicks on the card go to the binder.
     */
    public void bindViewBinder(ViewBinder viewBinder) {
        ViewBinder.bind(this, viewBinder);
    }
}
