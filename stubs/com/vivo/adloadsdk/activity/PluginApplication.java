// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk): the Application context a loaded plug-in runs in.
package com.vivo.adloadsdk.activity;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginApplication extends ContextWrapper {
    public final String pluginId;

    public PluginApplication(Context base, String pluginId) {
        super(base);
        this.pluginId = pluginId;
    }
}
