package length;

/**
 * HTTP 日志拦截器的日志输出接口，由 {@link abstract__2} 使用。
 */
public final class LogInterceptor {
    private LogInterceptor() {
    }

    public interface Logger {
        void log(String message);
    }
}
