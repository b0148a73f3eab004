/*
 * Lets native code call a named JS function and expose a container.
 */
package com.velvidex.b.base.js.base;

import android.view.ViewGroup;

/**
 * 描述：桥梁
 */
public interface IBridge {
    void nativeCallJsFunction(String jsFunction, String args);

    ViewGroup getContainer();
}
