/*
 * A VideoRenderer that adds nothing, passing both contexts to its parent.
 */
package com.ixtavio.mobad.template.card;

import android.content.Context;

import com.ixtavio.mobad.common.AdContext;

public class FullScreenVideoRenderer extends VideoRenderer {
    public FullScreenVideoRenderer(Context context, AdContext adContext) {
        super(context, adContext);
    }
}
