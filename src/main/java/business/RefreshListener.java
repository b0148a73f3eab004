/*
 * Web client load listener that forwards each page-loaded event to the host's onPageLoaded.
 */
package business;

import com.baidu.oauth.sdkbqt.auth.WebClient;

public class RefreshListener implements WebClient.LoadListener {

    public final BaseWebActivity host;

    public RefreshListener(BaseWebActivity host) {
        this.host = host;
    }

    @Override
    public void onLoaded() {
        host.onPageLoaded();
    }
}
