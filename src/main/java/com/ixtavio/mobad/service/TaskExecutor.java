/*
 * Passes each task straight to ThreadUtils.execute of the cmn.an.thread package.
 */
package com.ixtavio.mobad.service;

import com.ixtavio.cmn.an.thread.ThreadUtils;

public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }
}
