package length;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * HTTP 日志拦截器：把请求行、头部和内容交给 {@link LogInterceptor.Logger} 输出（OkHttp logging-interceptor）。
 */
public final class abstract__2 implements Interceptor {
    private final HttpLoggingInterceptor delegate;

    public abstract__2(LogInterceptor.Logger logger) {
        delegate = new HttpLoggingInterceptor(logger::log);
        delegate.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
