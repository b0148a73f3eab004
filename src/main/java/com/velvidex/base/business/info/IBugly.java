/*
 * Crash-reporting contract: init with config, account, debug flag and crash callback, then report
 * caught exceptions, test-crash or close.
 */
package com.velvidex.base.business.info;

import android.content.Context;

import com.velvidex.base.business.bean.BuglyConf;

public interface IBugly {

    void init(Context context, BuglyConf buglyConf, String account, boolean isDebug, IBuglyCrashCallback callback);

    void testCrash();

    void close();

    void postCatchedException(Throwable e);
}
