// Stand-in for the OPPO push SDK (push service, not rebuilt): the device supports push once
// initialised, and registering hands out a registration id for the app key.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {
    private static boolean initialized;
    private static String registerId;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!initialized) {
            callback.onError(-1, "not initialized");
            return;
        }
        registerId = UUID.nameUUIDFromBytes((appKey + context.getPackageName()).getBytes()).toString();
        callback.onRegister(0, registerId);
    }

    public static String getRegisterID() {
        return registerId;
    }
}
