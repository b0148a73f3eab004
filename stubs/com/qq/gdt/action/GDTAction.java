// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action): keeps the actions it is asked to report once it has been initialised, less those on the black list; nothing is sent.
package com.qq.gdt.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GDTAction {
    /** Actions reported since start, in order. */
    public static final List<String> LOGGED = new CopyOnWriteArrayList<>();
    private static final List<String> blackList = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;

    private GDTAction() {
    }

    /** Initialises reporting for a data source; without its id and key nothing is reported. */
    public static void init(Context context, String userActionSetId, String appSecretKey, int channelId) {
        initialized = context != null && !TextUtils.isEmpty(userActionSetId) && !TextUtils.isEmpty(appSecretKey);
    }

    public static void setActionBlackList(List<String> actions) {
        blackList.clear();
        if (actions != null) blackList.addAll(actions);
    }

    public static void logAction(String action) {
        if (!initialized || blackList.contains(action)) return;
        LOGGED.add(action);
    }
}
