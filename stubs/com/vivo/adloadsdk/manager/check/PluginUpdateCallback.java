// Stand-in for the vivo plug-in loader (com.vivo.adloadsdk): result of an update query.
package com.vivo.adloadsdk.manager.check;

import com.vivo.adloadsdk.manager.entity.PluginInfo;

public interface PluginUpdateCallback {
    void onFailure(String msg, int code);

    void onSuccess(PluginInfo info);
}
