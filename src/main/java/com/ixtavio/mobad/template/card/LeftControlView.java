/*
 * Shows an ad's title as one line of white text, vertically centred in the row, built through the
 * create factories.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.template.AdTemplate;

/**
 * The ad's name at the left of a video template's bottom bar.
 */
public class LeftControlView extends LinearLayout {
    private final TextView titleView;
    private AdTemplate.AdExtra interactionListener;
    private String icon;

    public static LeftControlView create(Context context) {
        return new LeftControlView(context, 0);
    }

    /**
     * Variant 1 gives the title a text size of 16; any other variant, including the 0 the
     * one-argument create passes, gives 14.
     */
    public static LeftControlView create(Context context, int variant) {
        return new LeftControlView(context, variant);
    }

    private LeftControlView(Context context, int variant) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // With no unit given, setTextSize takes scaled pixels, so the title also follows the
        // user's font scale setting.
        titleView.setTextSize(variant == 1 ? 16 : 14);
        titleView.setSingleLine(true);
        addView(titleView);
    }

    public void setInteractionListener(AdTemplate.AdExtra listener) {
        this.interactionListener = listener;
    }

    /**
     * Only the title is shown; the icon string is kept in a field and not drawn by this view.
     */
    public void setAppInfo(String title, String icon) {
        titleView.setText(title);
        this.icon = icon;
    }
}
