// Stand-in for the vivo ad SDK plug-in (com.vivo.mobilead.adinterface.PluginResoures, loaded by name): holds the plug-in's context.
package com.vivo.mobilead.adinterface;

import android.content.Context;

public class PluginResoures {
    private static final PluginResoures INSTANCE = new PluginResoures();

    public volatile Context pluginContext;

    public static PluginResoures getInstance() {
        return INSTANCE;
    }

    public void registerPluginContext(Context context) {
        pluginContext = context;
    }
}
