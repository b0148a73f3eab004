/*
 * Each setter stores its value in the matching public field and returns this same builder, so
 * calls chain in any order and a later call to the same setter replaces the earlier value. build()
 * passes the builder itself to the RequestImpl constructor, which reads the fields from there.
 */
package execute;

import com.oplus.instant.router.callback.Callback;

import java.util.Map;

/**
 * Collects the parts of an instant request; build() gives the request to preload or send.
 */
public class RequestBuilder {
    /**
     * The maps are raw types; nothing here checks their keys, values or nulls, and any field whose
     * setter is never called stays null.
     */
    public Map extras;
    public Map params;
    public Map options;
    public Map data;
    public Callback callback;
    public String url;

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setExtras(Map extras) {
        this.extras = extras;
        return this;
    }

    public RequestBuilder setParams(Map params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setOptions(Map options) {
        this.options = options;
        return this;
    }

    public RequestBuilder setData(Map data) {
        this.data = data;
        return this;
    }

    public RequestBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public RequestImpl build() {
        return new RequestImpl(this);
    }
}
