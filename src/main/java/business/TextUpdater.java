/*
 * Web client text listener that sets each received message as the text of the host's text view.
 */
package business;

import com.baidu.oauth.sdkbqt.auth.WebClient;

/**
 * 更新 TextView
 */
public class TextUpdater implements WebClient.TextListener {

    public final BaseWebActivity host;

    public TextUpdater(BaseWebActivity host) {
        this.host = host;
    }

    @Override
    public void onText(String msg) {
        BaseWebActivity.getTextView(host).setText(msg);
    }
}
