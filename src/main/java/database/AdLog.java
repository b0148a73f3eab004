/*
 * A static logging helper whose static initializer registers a console adapter with LogDispatcher
 * and then sets INIT. The adapter's format shows thread info, uses the tag DLog, and prints three
 * method lines offset by one. info and error forward to LogDispatcher, while logObject and log
 * have empty bodies, so calls through them print nothing.
 */
package database;

import layout.ConsoleLogAdapter;
import layout.LogDispatcher;
import layout.LogFormatStrategy;

/**
 * Log工具类
 */
public abstract class AdLog {
    /**
     * volatile, so other threads see the true value set by the static block; isEnabled returns
     * this flag.
     */
    public static volatile boolean INIT = false;

    static {
        LogFormatStrategy formatStrategy = LogFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .tag("DLog")
                .methodCount(3)
                .methodOffset(1)
                .build();
        LogDispatcher.addLogAdapter(new ConsoleLogAdapter(formatStrategy));
        INIT = true;
    }

    public static void logObject(Object obj) {
    }

    public static void log(String message, Object... args) {
    }

    public static void info(String message, Object... args) {
        LogDispatcher.log(null, message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        LogDispatcher.log(throwable, message, args);
    }

    public static boolean isEnabled() {
        return INIT;
    }
}
