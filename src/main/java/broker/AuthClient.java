/*
 * Sends HTTP requests through a shared client and reports their outcome to a caller's Callback.
 * Every entry point ends in doRequest, which calls onPrepare and then checkReady, which needs a
 * context and a connected network. It then builds an HttpRequest and hands it to the client along
 * with a RequestCallback bound to the main looper. That callback keeps every request argument, so
 * on failure it can run doRequest again. retryEnabled is shared by all requests on this client and
 * controls whether that resend happens, and reportError turns a failure into a numeric code.
 */
package broker;

import android.content.Context;
import android.os.Looper;

import calculator.HttpRequest;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 授权URL请求类
 */
public class AuthClient {
    public calculator.HttpClient httpClient;

    /**
     * 打开重试功能
     * <p>
     * SDK定义http响应码304为不需要重试响应码, SDK
     * 自动关闭重试
     */
    public boolean retryEnabled = true;
    public Context context;

    public AuthClient() {
        httpClient = calculator.HttpClient.getInstance();
        // The auth manager may supply no context, and checkReady then refuses every request with
        // -206.
        context = com.baidu.oauth.sdkbqt.auth.AuthManager.getAuthInfo().getContext();
    }

    /**
     * These static helpers let RequestCallback route errors and read or change this client's retry
     * flag.
     */
    public static void handleError(AuthClient authClient, Callback callback, Throwable e, String msg) {
        authClient.reportError(callback, e, msg);
    }

    public static boolean isRetryEnabled(AuthClient authClient) {
        return authClient.retryEnabled;
    }

    /**
     * Returns the value just set, not the previous one.
     */
    public static boolean setRetryEnabled(AuthClient authClient, boolean enabled) {
        authClient.retryEnabled = enabled;
        return enabled;
    }

    public final HttpRequest buildRequest(String url, ApiAction method,
                                          HashMap params, List headers,
                                          String name, int mode) {

        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = method;
        request.params = params;
        request.headers = headers;
        request.name = name;
        request.mode = mode;

        return request;
    }

    /**
     * 请求异常上报，并做异常统一处理
     */
    public final void reportError(Callback callback, Throwable e, String msg) {
        // -201 is the default code, so a null or unmatched exception gets it.
        int code = -201;

        if (e != null) {
            String simpleName = SSLPeerUnverifiedException.class.getSimpleName();
            String eName = e.getClass().getSimpleName();

            // Simple names are compared, so a subclass of SSLPeerUnverifiedException keeps -201,
            // while any class with that exact simple name gets -203, the same code checkReady uses
            // when there is no network.
            if (simpleName.equals(eName)) {
                code = -203;
            }
        }

        callback.onError(e, code, msg);
    }

    /**
     * Sends with null params, headers and name, and mode 0.
     */
    public void request(String url, ApiAction method, Callback callback) {
        requestWithHeaders(url, method, null, null, callback);
    }

    public void doRequest(String url, ApiAction method,
                          HashMap params, List headers,
                          String name, int mode,
                          Callback callback) {

        // onPrepare runs before the readiness check, so the caller sees it even when the request
        // is refused.
        callback.onPrepare();

        if (!checkReady(callback)) {
            return;
        }

        final HttpRequest request = buildRequest(url, method, params,
                                                 headers, name, mode);

        Looper looper = Looper.getMainLooper();
        // Every argument is passed along so that a failure can resend the identical request
        // through doRequest.
        RequestCallback requestCallback = new RequestCallback(this,
                                                              looper,
                                                              callback.isRetryable(),
                                                              callback,
                                                              url,
                                                              method,
                                                              params,
                                                              headers,
                                                              name,
                                                              mode);
        httpClient.execute(context, request, requestCallback);
    }

    public void requestWithHeaders(String url, ApiAction method,
                                   List headers, String name,
                                   Callback callback) {
        doRequest(url, method, null, headers, name, 0, callback);
    }

    /**
     * When a check fails it calls onError and then onFinish itself, so the caller only has to
     * return without sending.
     */
    public final boolean checkReady(Callback callback) {
        Context context = this.context;
        if (context == null) {
            callback.onError(null, -206, "SDK未初始化");
            callback.onFinish();
            return false;
        }

        //判断网络是否连接
        if (!broadcast.NetworkUtils.isConnected(context)) {
            callback.onError(null, -203, "网络异常");
            callback.onFinish();

            return false;
        }

        return true;
    }
}
