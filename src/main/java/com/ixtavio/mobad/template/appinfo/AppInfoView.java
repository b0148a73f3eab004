/*
 * Shows two lines of small white text stacked vertically, whose texts setAppInfo sets together.
 */
package com.ixtavio.mobad.template.appinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.template.TemplateData;

/**
 * The app's details under a card: two lines of small text.
 */
public class AppInfoView extends LinearLayout {
    private final TextView primaryView;
    private final TextView secondaryView;
    private TemplateData.AdExtra extra;

    public AppInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        primaryView = line(context);
        secondaryView = line(context);
    }

    /**
     * Each call adds its line to this layout, so the constructor's order of calls puts the primary
     * line above the secondary one.
     */
    private TextView line(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // The size is given in dip, so the text keeps its physical size across screen densities.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // A text longer than the view stays on one line instead of wrapping.
        view.setSingleLine(true);
        addView(view);
        return view;
    }

    public void applyExtra(TemplateData.AdExtra extra) {
        this.extra = extra;
    }

    public void setAppInfo(String primaryText, String secondaryText) {
        primaryView.setText(primaryText);
        secondaryView.setText(secondaryText);
    }
}
