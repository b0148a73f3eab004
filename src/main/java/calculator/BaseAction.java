package calculator;

import broker.RequestConfig;

/**
 * The kind of request and its settings; HttpClient reads the config.
 */
public class BaseAction {
    public RequestConfig config = RequestConfig.getDefault();

    public void setConfig(RequestConfig config) {
        this.config = config;
    }
}
