/*
 * Serializable details of an app that an ad downloads: its name and hitIndex.
 */
package com.meltezo.base.sdk.ad.model;

import java.io.Serializable;

/**
 * 广告下载的应用
 */
public class ApkEntity implements Serializable {
    public String hitIndex;
    public String appName;
}
