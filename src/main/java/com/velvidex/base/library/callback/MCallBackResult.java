/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.velvidex.base.library.callback;

public interface MCallBackResult<T> {

    void onResult(T result);
}
