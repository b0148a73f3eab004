package layout;

/**
 * Writes log lines to logcat in the given format.
 */
public class ConsoleLogAdapter {
    private final LogFormatStrategy formatStrategy;

    public ConsoleLogAdapter(LogFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    public void log(int priority, String message) {
        formatStrategy.log(priority, message);
    }
}
