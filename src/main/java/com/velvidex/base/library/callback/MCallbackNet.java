/*
 * Network callback: either a typed success value, or a failure with state code and message.
 */
package com.velvidex.base.library.callback;

public interface MCallbackNet<T> {
    void onSuccess(T dto);

    void onFailed(int state, String errorMessage);
}
