package calculator;

import java.util.HashMap;
import java.util.List;

/**
 * One HTTP call: params are sent as a form POST, without params it is a GET. Each header is a
 * "Name: value" string.
 */
public class HttpRequest {
    public String url;
    public BaseAction method;
    public HashMap params;
    public List headers;
    public String name;
    public int mode;
}
