/*
 * Concrete request that forwards its stored fields to RouteHandler, either to preload or to send.
 */
package execute;

import android.content.Context;

import extend.RouteHandler;

public class RequestImpl extends BaseRequest {

    public RequestImpl(RequestBuilder request) {
        super(request);
    }

    @Override
    public void preload(Context context) {
        // Preload receives the application context. request below passes the caller's context
        // unchanged.
        RouteHandler.preload(context.getApplicationContext(), url, extras, params, options, data, callback);
    }

    @Override
    public void request(Context context) {
        RouteHandler.request(context, url, extras, params, options, data, callback);
    }
}
