package com.velvidex.base.library.callback;

/**
 * Told once when a step of work has finished, whatever its outcome.
 */
public interface MCallBackProcess {
    void onProcessComplete();
}
