/*
 * Receives the outcome of one request sent by AuthClient and forwards it to the caller's Callback.
 * It keeps all of the original arguments so that onFailure can resend through doRequest, which
 * creates a fresh RequestCallback.
 */
package broker;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class RequestCallback extends calculator.HttpCallback {
    public final AuthClient authClient;
    public final Callback callback;
    public final String endpoint;
    public final ApiAction action;
    public final HashMap params;
    public final List headers;
    public final int mode;
    public final String name;

    public RequestCallback(AuthClient authClient, Looper looper,
                           boolean retryable, Callback callback,
                           String endpoint, ApiAction action,
                           HashMap params, List headers, String name,
                           int mode) {

        super(looper, retryable);
        this.authClient = authClient;
        this.callback = callback;
        this.endpoint = endpoint;
        this.action = action;
        this.params = params;
        this.headers = headers;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        //do nothing
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        //如果是非304错误&&SDK设置需重试, 则重试
        if (e instanceof calculator.HttpException) {
            calculator.HttpException httpException = (calculator.HttpException) e;
            int responseCode = httpException.code;

            if (responseCode == 304) {
                AuthClient.setRetryEnabled(authClient, false);
            }
        }

        // The flag is cleared before resending, so the resend gets no second retry. For example, a
        // 500 leads to a resend, and a second failure then reaches handleError with -201. The flag
        // lives on the AuthClient, so it stays off for later requests on that client. The resend
        // calls the caller's onPrepare again.
        if(AuthClient.isRetryEnabled(authClient)) {
            AuthClient.setRetryEnabled(authClient, false);
            authClient.doRequest(endpoint, action,
                                 params, headers, name,
                                 mode, callback);
        } else {
            AuthClient.handleError(authClient, callback, e, msg);
        }
    }

    @Override
    public void onResponse(int code, String msg, HashMap headers) {
        // The response body is passed as msg.
        callback.onResult(code, msg, headers);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
}
