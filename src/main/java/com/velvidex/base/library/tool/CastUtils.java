/*
 * Unchecked cast to Toast.Callback: null passes through, while any other type throws
 * ClassCastException.
 */
package com.velvidex.base.library.tool;

import android.widget.Toast;

public abstract class CastUtils {
    public static Toast.Callback cast(Object object) {
        return (Toast.Callback) object;
    }
}
