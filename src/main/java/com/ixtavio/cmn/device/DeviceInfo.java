/*
 * Gives the device model and Android release string, which ReportSender uses to identify the
 * reporter.
 */
package com.ixtavio.cmn.device;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getIdentifyName() {
        return Build.MODEL;
    }

    public static String getIdentifyVersion() {
        return Build.VERSION.RELEASE;
    }
}
