/*
 * OkHttp logging sink that passes each HTTP log line to MLog at info level under the "HttpRequest"
 * tag.
 */
package com.velvidex.base.library.net.interceptor;

import com.velvidex.base.library.tool.log.MLog;

import okhttp3.logging.HttpLoggingInterceptor;

public final class PLogInterceptor implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        MLog.INSTANCE.i("HttpRequest", String.valueOf(message));
    }
}
