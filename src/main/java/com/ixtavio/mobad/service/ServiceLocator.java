package com.ixtavio.mobad.service;

import android.content.Context;

public final class ServiceLocator {
    private ServiceLocator() {
    }

    /**
     * The context the services run in: the application's, or null without a context.
     */
    public static Context get(Context context) {
        return context != null ? context.getApplicationContext() : null;
    }
}
