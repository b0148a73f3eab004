/*
 * Callback given to IBugly.init that receives a crash's type, error type, message and stack as
 * strings.
 */
package com.velvidex.base.business.info;

public interface IBuglyCrashCallback {
    void onCrash(String crashType, String errorType, String errorMessage, String errorStack);

}
