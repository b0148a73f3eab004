// Stand-in for the vivo push SDK (push service, not rebuilt): the SDK's hold on the app context, set when the
// push client is created.
package com.vivo.push.restructure;

import android.content.Context;

public final class PushContext {
    private static final PushContext INSTANCE = new PushContext();

    private Context context;

    private PushContext() {
    }

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
