/*
 * Describes an app to download: its url, package name, md5 checksum and app name, all set once by
 * the constructor and read through getters.
 */
package com.ixtavio.mobad.core.data.model.data;

public class AppDownloadData {
    private final String url;
    private final String pkgName;
    private final String md5;
    private final String appName;

    public AppDownloadData(String url, String pkgName, String md5, String appName) {
        this.url = url;
        this.pkgName = pkgName;
        this.md5 = md5;
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getMd5() {
        return md5;
    }

    public String getAppName() {
        return appName;
    }
}
