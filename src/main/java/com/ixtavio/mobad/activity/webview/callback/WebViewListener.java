package com.ixtavio.mobad.activity.webview.callback;

/**
 * Opening and closing of an ad's landing page.
 */
public interface WebViewListener {
    void onOpen();

    void onClose();
}
