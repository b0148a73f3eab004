package com.ixtavio.mobad.template.cmn;

import android.view.View;

/**
 * Listener of a shown template: the clicks of its action views and the colour changes of its
 * highlights.
 */
public interface ShowListener extends View.OnClickListener {
    void onColorChanged(int color);
}
