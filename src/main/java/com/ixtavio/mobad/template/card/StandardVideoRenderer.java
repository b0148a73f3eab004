package com.ixtavio.mobad.template.card;

import android.content.Context;

import com.ixtavio.mobad.common.AdContext;

/**
 * The renderer of the new templates; variant 1 is the one of mini games.
 */
public class StandardVideoRenderer extends VideoRenderer {
    protected final int variant;

    public StandardVideoRenderer(Context context, AdContext adContext) {
        this(context, adContext, 0);
    }

    public StandardVideoRenderer(Context context, AdContext adContext, int variant) {
        super(context, adContext);
        this.variant = variant;
    }
}
