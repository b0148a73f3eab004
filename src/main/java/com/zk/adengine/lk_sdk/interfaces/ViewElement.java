package com.zk.adengine.lk_sdk.interfaces;

/**
 * A named element that plays assets and hears ad events.
 */
public interface ViewElement {
    void playAsset(String asset);

    String getName();

    void onAdClose(String adId);

    void onAdEvent(String event);
}
