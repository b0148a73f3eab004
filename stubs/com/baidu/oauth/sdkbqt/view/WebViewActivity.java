// Stand-in for the Baidu OAuth SDK's auth page activity, built on the web page base of the app's business package.
package com.baidu.oauth.sdkbqt.view;

import business.BaseWebActivity;

public class WebViewActivity extends BaseWebActivity {
}
