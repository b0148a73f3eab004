// Stand-in for the vivo ad SDK (com.vivo.mobilead): direct (built-in) SDK init; a config without a media id is refused.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdHelper {
    public static final int ERROR_NO_MEDIA_ID = 402101;
    private static final VivoAdHelper INSTANCE = new VivoAdHelper();

    public volatile VAdConfig config;

    public static VivoAdHelper from() {
        return INSTANCE;
    }

    public void applicationInit(Application application, VAdConfig config, VInitCallback callback) {
        if (application == null || config == null || TextUtils.isEmpty(config.getMediaId())) {
            if (callback != null) {
                callback.failed(new VivoAdError(ERROR_NO_MEDIA_ID, "application or mediaId is empty"));
            }
            return;
        }
        this.config = config;
        if (callback != null) {
            callback.suceess();
        }
    }
}
