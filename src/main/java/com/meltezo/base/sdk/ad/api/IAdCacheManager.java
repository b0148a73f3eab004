/*
 * Ad cache operations: installing an app from an ad and dropping invalid video data.
 */
package com.meltezo.base.sdk.ad.api;

import android.os.Bundle;

/**
 * 广告缓存管理
 */
public interface IAdCacheManager {
    void installAppByAd(Bundle adData);

    void removeInvalidData(CAdVideoData adData);
}
