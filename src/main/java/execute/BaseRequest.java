/*
 * Router request base that copies the builder's extras, params, options, data, URL and callback
 * into public fields, which subclasses pass on.
 */
package execute;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;

public abstract class BaseRequest extends Instant.Req {
    public Map extras;
    public Map params;
    public Map options;
    public Map data;
    public String url;

    public Callback callback;

    public BaseRequest(RequestBuilder request) {
        // These are plain reference assignments, so the maps are shared with the builder.
        this.extras = request.extras;
        this.params = request.params;
        this.options = request.options;
        this.data = request.data;
        this.callback = request.callback;
        this.url = request.url;
    }
}
