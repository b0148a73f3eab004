// Stand-in for the Baidu OAuth SDK's WebClient: only its listener types.
package com.baidu.oauth.sdkbqt.auth;

public class WebClient {
    public interface LoadListener {
        void onLoaded();
    }

    public interface TextListener {
        void onText(String text);
    }
}
