/*
 * Interface over the ad SDKs: start-up and validity checks, a delegate per render type, exposure
 * and retry rules, the SDK version, failure reporting, and blacklist and channel settings.
 */
package com.meltezo.base.sdk.ad.api;

import com.meltezo.base.sdk.ad.delegate.IAdDelegate;

import java.util.List;

/**
 * 广告 SDK 管理
 */
public interface IMixAdManager {
    void initAdSdk();

    boolean adSdkIsValid();

    IAdDelegate getDelegate(int renderType);

    boolean isCanExposure();

    int retryCount();

    String getSdkVersion();

    void cosFailData(String label, String viewType);

    void setAdActionBlackList(List<String> whites);

    void setGDTGyChannel(int fromZfb);
}
