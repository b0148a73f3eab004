package layout;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Formats a message and hands it to every registered adapter; with a throwable it is an error line
 * that carries the stack trace.
 */
public abstract class LogDispatcher {
    private static final List<ConsoleLogAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addLogAdapter(ConsoleLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void log(Throwable throwable, String message, Object... args) {
        String text = message == null ? "" : message;
        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }
        if (throwable != null) {
            text = text + " : " + Log.getStackTraceString(throwable);
        }
        int priority = throwable == null ? Log.INFO : Log.ERROR;
        for (ConsoleLogAdapter adapter : adapters) {
            adapter.log(priority, text);
        }
    }
}
