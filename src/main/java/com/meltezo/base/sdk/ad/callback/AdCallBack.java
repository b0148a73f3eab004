/*
 * Result of an ad load: the loaded data of type T, or a failure message.
 */
package com.meltezo.base.sdk.ad.callback;

/**
 * 广告加载结果回调
 */
public interface AdCallBack<T> {
    void onAdLoad(T data);

    void onAdFail(String msg);
}
