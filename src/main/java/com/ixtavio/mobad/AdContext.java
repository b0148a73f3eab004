package com.ixtavio.mobad;

import android.content.Context;
import android.os.Bundle;

/**
 * The context an ad runs in: the Android context and the ad's launch settings (extras handed to
 * the activities the ad opens).
 */
public class AdContext {
    private final Context context;
    private final Bundle adConfig;

    public AdContext(Context context, Bundle adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getAdConfig() {
        return adConfig;
    }
}
