package com.ixtavio.mobad.video.player;

import android.content.Context;

import com.ixtavio.mobad.activity.webview.callback.WebViewListener;
import com.ixtavio.mobad.core.data.model.callback.IAdShowCallback;
import com.ixtavio.mobad.core.data.model.utils.AdHelper;

/**
 * Plays a video ad and sends its events to the show callback; the landing page it opens reports to
 * the web listener.
 */
public interface VideoPlayer {
    void show(Context context, AdHelper.AdHelperData adHelperData, boolean muted, int showStyle,
              IAdShowCallback showCallback, WebViewListener webViewListener, int adType);
}
