// Stand-in for the vivo push SDK (push service, not rebuilt): push can be turned on once the client is
// initialised with privacy agreed; the registration id is then issued for this app.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushActionListener;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.restructure.PushContext;

import java.util.UUID;

public final class PushClient {
    private static PushClient instance;

    private final Context context;
    private PushConfig config;
    private boolean turnedOn;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
        PushContext.getInstance().init(context);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        turnedOn = config != null && config.agreePrivacyStatement;
        listener.onStateChanged(turnedOn ? 0 : 1);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (!turnedOn) {
            listener.onFail(1);
            return;
        }
        listener.onSuccess(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
    }
}
