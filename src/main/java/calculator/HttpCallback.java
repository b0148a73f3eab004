package calculator;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Receives the steps of one HttpClient call on the handler of its looper.
 */
public abstract class HttpCallback {
    public final Handler handler;
    public final boolean retryable;

    public HttpCallback(Looper looper, boolean retryable) {
        this.handler = new Handler(looper);
        this.retryable = retryable;
    }

    public void onStart() {
    }

    public void onFailure(Throwable e, String msg) {
    }

    public void onResponse(int code, String body, HashMap headers) {
    }

    public void onFinish() {
    }
}
