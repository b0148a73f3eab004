package com.ixtavio.mobad.cmn.click.binder;

import android.view.View;

/**
 * Receives the clicks of the views it is bound to.
 */
public interface ViewBinder extends View.OnClickListener {
    static void bind(View view, ViewBinder binder) {
        view.setOnClickListener(binder);
    }
}
