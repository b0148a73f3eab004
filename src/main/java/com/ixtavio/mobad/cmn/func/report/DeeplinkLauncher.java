package com.ixtavio.mobad.cmn.func.report;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens a deeplink with the app of the device that handles it.
 */
public final class DeeplinkLauncher {
    private DeeplinkLauncher() {
    }

    /**
     * The intent to launch with: the ad's settings and the click trace id as extras.
     */
    public static Intent buildLaunchIntent(Context context, Bundle adConfig, String clickTraceId, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        if (adConfig != null) {
            intent.putExtras(adConfig);
        }
        if (clickTraceId != null) {
            intent.putExtra("clickTraceId", clickTraceId);
        }
        return intent;
    }

    /**
     * False when the url is empty or no app handles it.
     */
    public static boolean launch(Context context, String url, Intent intent) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
