/*
 * Same two-outcome shape as MCallbackNet: a typed result, or a state code with message.
 */
package com.velvidex.base.library.net.base;

public interface INetCallback<T> {
    void onSuccess(T dto);

    void onFailed(int state, String errorMessage);
}
