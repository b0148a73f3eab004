/*
 * Instances come only from Builder, because the constructor is private. log builds one string: an
 * optional thread line, then up to methodCount caller frames, then the message, and writes it with
 * a single Log.println call under tag.
 */
package layout;

import android.util.Log;

/**
 * How a console line is written: tag, and optionally the thread and the calling methods.
 */
public class LogFormatStrategy {
    public final boolean showThreadInfo;
    public final String tag;
    public final int methodCount;
    public final int methodOffset;

    private LogFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        tag = builder.tag;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void log(int priority, String message) {
        StringBuilder line = new StringBuilder();
        if (showThreadInfo) {
            line.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // The raw trace starts with getStackTrace and Thread frames, which are passed over before
        // the first frame from a layout class is found.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Skips the frames of the log classes themselves, then methodOffset more.
        int start = 0;
        while (start < trace.length && !trace[start].getClassName().startsWith("layout.")) start++;
        while (start < trace.length && trace[start].getClassName().startsWith("layout.")) start++;
        // Example: if layout frames sit at indexes 3 to 5, start becomes 6; with methodOffset 1
        // and methodCount 2, indexes 7 and 8 are printed. Callers that are themselves in the
        // layout package are skipped too.
        start += methodOffset;
        // Math.min keeps the loop inside the trace when methodCount or methodOffset reach past its
        // end; methodCount 0 prints no frames.
        for (int i = start; i < Math.min(trace.length, start + methodCount); i++) {
            // Each frame becomes a line such as "app.Main.run (Main.java:42)".
            line.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName())
                    .append(" (").append(trace[i].getFileName()).append(':').append(trace[i].getLineNumber()).append(")\n");
        }
        line.append(message);
        // A single println call keeps the thread line, the frames and the message together in one
        // logcat entry at the given priority.
        Log.println(priority, tag, line.toString());
    }

    /**
     * Defaults: thread info shown, tag "LOG", two caller frames, no offset.
     */
    public static class Builder {
        private boolean showThreadInfo = true;
        private String tag = "LOG";
        private int methodCount = 2;
        private int methodOffset = 0;

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public LogFormatStrategy build() {
            return new LogFormatStrategy(this);
        }
    }
}
