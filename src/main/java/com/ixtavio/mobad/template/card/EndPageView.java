/*
 * A frame with a black background, built through create because its constructor is private; it
 * stores the interaction settings given to setInteractionListener.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ixtavio.mobad.template.AdTemplate;

/**
 * The page over the video before it starts.
 */
public class EndPageView extends FrameLayout {
    private AdTemplate.AdExtra interactionListener;

    public static EndPageView create(Context context) {
        return new EndPageView(context);
    }

    private EndPageView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setInteractionListener(AdTemplate.AdExtra listener) {
        this.interactionListener = listener;
    }
}
