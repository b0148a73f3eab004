package com.ixtavio.cmn.msp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ixtavio.cmn.util.IdGenerator;
import com.ixtavio.mobad.common.api.data.CommonResultData;

import java.util.List;
import java.util.Map;

/**
 * Opens deeplinks and app home pages through the MSP service app of the device: an activity of a
 * system app that answers the actions below and reads the parameters from the intent extras.
 * Without such an app nothing is opened.
 */
public class DeeplinkRouter {
    public static final String ACTION_OPEN_TOKEN = "com.ixtavio.msp.action.OPEN_BY_TOKEN";
    public static final String ACTION_OPEN_DP_TOKEN = "com.ixtavio.msp.action.OPEN_BY_DP_TOKEN";
    public static final String ACTION_OPEN_HOME_PAGE = "com.ixtavio.msp.action.OPEN_HOME_PAGE";

    private static final DeeplinkRouter INSTANCE = new DeeplinkRouter();

    public static DeeplinkRouter getInstance() {
        return INSTANCE;
    }

    public static boolean hasToken(String tokenInfo) {
        return !TextUtils.isEmpty(tokenInfo);
    }

    /**
     * Writes the request id of this open into the map as "dpRequestId".
     */
    public boolean openByToken(Context context, Map<String, String> params) {
        params.put("dpRequestId", IdGenerator.generate());
        return start(context, ACTION_OPEN_TOKEN, params) == null;
    }

    public boolean openByDpToken(Context context, Map<String, String> params) {
        return start(context, ACTION_OPEN_DP_TOKEN, params) == null;
    }

    public CommonResultData openHomePageByMsp(Context context, Map<String, String> params) {
        String error = start(context, ACTION_OPEN_HOME_PAGE, params);
        return error == null ? new CommonResultData(true, 0, "") : new CommonResultData(false, -2, error);
    }

    /**
     * Returns null when the service app took the request, else why not.
     */
    private String start(Context context, String action, Map<String, String> params) {
        if (context == null) {
            return "no context";
        }
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY);
        if (list == null || list.isEmpty()) {
            return "msp service not installed";
        }
        intent.setClassName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        try {
            context.startActivity(intent);
            return null;
        } catch (RuntimeException e) {
            return String.valueOf(e.getMessage());
        }
    }
}
