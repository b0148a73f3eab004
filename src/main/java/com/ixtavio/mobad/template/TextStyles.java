package com.ixtavio.mobad.template;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TextStyles {
    private TextStyles() {
    }

    /**
     * The emphasised text of titles and buttons: bold.
     */
    public static void applyStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
