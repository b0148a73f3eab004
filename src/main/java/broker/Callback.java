/*
 * Caller-side handler for request outcomes. Only onResult(code, body) must be implemented, and the
 * retryable flag from the constructor is passed on to RequestCallback.
 */
package broker;

import java.util.HashMap;

public abstract class Callback {
    public boolean retryable;

    public Callback(boolean retryable) {
        this.retryable = retryable;
    }

    public void onPrepare() {
    }

    public abstract void onResult(int code, String body);

    /**
     * Headers are dropped unless a subclass overrides this overload.
     */
    public void onResult(int code, String body, HashMap headers) {
        onResult(code, body);
    }

    public void onError(Throwable e, int code, String msg) {
    }

    public void onFinish() {
    }

    public boolean isRetryable() {
        return retryable;
    }
}
