/*
 * Single-line, vertically centred text that shows the ad label's name and falls back to "广告" when
 * no name is given. create picks the text colour and size, and setLabelInfo passes through to
 * setLabel, which sets only the text.
 */
package com.ixtavio.mobad.template.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtavio.mobad.common.AdData;
import com.ixtavio.mobad.template.TemplateData;

/**
 * The ad mark of a card: the label's name, "广告" without one.
 */
public class AdLabelView extends TextView {
    private TemplateData.AdExtra extra;

    /**
     * @param light 1 on a light card (grey text), else on a dark card (white text)
     */
    public static AdLabelView create(Context context, int light, int textSizeDp, AdData adData) {
        AdLabelView view = new AdLabelView(context);
        // Only a light value of exactly 1 gives grey text; 0 or any other value gives white.
        view.setTextColor(light == 1 ? Color.GRAY : Color.WHITE);
        // A size of 0 or below falls back to 10 dp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp > 0 ? textSizeDp : 10);
        return view;
    }

    public AdLabelView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setText("广告");
    }

    public void setExtra(TemplateData.AdExtra extra) {
        this.extra = extra;
    }

    public void setLabelInfo(int labelMode, String labelIcon, String labelName, String labelDesc, String labelSource) {
        setLabel(labelMode, labelIcon, labelName, labelSource);
    }

    public void setLabel(int labelMode, String labelIcon, String labelName, String labelSource) {
        // A null name and an empty name both fall back to the default mark.
        setText(TextUtils.isEmpty(labelName) ? "广告" : labelName);
    }
}
