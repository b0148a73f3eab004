/*
 * Base loader whose combined video-with-insert request loads only the video, leaving the other
 * loads to subclasses.
 */
package com.meltezo.base.sdk.ad.abs;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdLoader;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public abstract class AbsAdLoader implements IAdLoader {

    /**
     * The insert config and its callback are ignored and that callback is never invoked, so a
     * subclass needing the insert ad must override this method.
     */
    @Override
    public void loadVideoWithInsertAd(@Nullable Activity activity, BaseAdRequestConfig insertAdRequestConfig, AdCallBack<CAdData> insertAdISDKCallBack, BaseAdRequestConfig videoAdRequestConfig, AdCallBack<CAdVideoData> adCallBack) {
        loadVideo(activity, videoAdRequestConfig, adCallBack);
    }
}
