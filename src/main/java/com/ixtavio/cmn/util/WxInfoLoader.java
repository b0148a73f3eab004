package com.ixtavio.cmn.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the open API level that the installed WeChat app declares in its manifest meta-data.
 */
public final class WxInfoLoader {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String API_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    private WxInfoLoader() {
    }

    /**
     * Returns null when WeChat is not installed or declares no level.
     */
    public static Integer load(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA);
        if (info.metaData == null || !info.metaData.containsKey(API_KEY)) {
            return null;
        }
        return info.metaData.getInt(API_KEY);
    }
}
