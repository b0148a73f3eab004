// Stand-in for the Kuaishou attribution SDK (ad service, not rebuilt): reads the attribution
// channel that its packer writes into the APK's manifest meta-data; none when the APK has none.
package com.kwai.monitor.payload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class TurboHelper {
    private TurboHelper() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("kwai_channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
