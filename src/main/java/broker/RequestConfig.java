/*
 * Per-request connect and read timeouts in milliseconds, fifteen seconds each by default.
 */
package broker;

/**
 * Timeouts of one request.
 */
public class RequestConfig {
    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 15000;

    public static RequestConfig getDefault() {
        return new RequestConfig();
    }
}
