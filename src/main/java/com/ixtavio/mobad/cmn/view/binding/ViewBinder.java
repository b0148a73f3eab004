package com.ixtavio.mobad.cmn.view.binding;

import android.view.View;

import com.ixtavio.mobad.template.cmn.ShowListener;

/**
 * Receives the clicks of the views it is bound to.
 */
public interface ViewBinder extends View.OnClickListener {
    static void bind(View view, ViewBinder binder) {
        view.setOnClickListener(binder);
    }

    static void bindListener(View view, ShowListener listener) {
        view.setOnClickListener(listener);
    }
}
