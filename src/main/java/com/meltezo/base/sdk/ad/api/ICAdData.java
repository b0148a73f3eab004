/*
 * Common contract for display and video ad results, giving title, render and ad type, creation
 * time, request config, cache flag, the wrapped entity of type T, cleanup and the bid model.
 */
package com.meltezo.base.sdk.ad.api;

import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * @Description: 基础设定接口
 */
public interface ICAdData<T> {
    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 获取动作创意
     *
     * @return 动作创意
     */
    int getRenderType();

    /**
     * 产生时间
     */
    long getCreateTime();

    /**
     * 广告类型
     *
     * @return 广告类型
     */

    @AdType
    int getAdType();

    T getAdEntity();

    boolean isCache();

    void setCache(boolean cache);

    void setLoadTime(long startTime);

    BaseAdRequestConfig getConfig();

    /**
     * - 销毁
     */
    void destroy();

    public int getBidModel();

}
