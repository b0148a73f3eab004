/*
 * An action that applies the default request configuration when constructed.
 */
package broker;

public class ApiAction extends calculator.BaseAction {
    public ApiAction() {
        setConfig(RequestConfig.getDefault());
    }
}
