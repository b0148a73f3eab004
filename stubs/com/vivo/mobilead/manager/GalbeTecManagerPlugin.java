// Stand-in for the vivo ad SDK plug-in (com.vivo.mobilead.manager.GalbeTecManagerPlugin, loaded by name from the plug-in): init of the SDK inside the plug-in.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class GalbeTecManagerPlugin {
    private static final GalbeTecManagerPlugin INSTANCE = new GalbeTecManagerPlugin();

    public volatile String testServer;
    public volatile boolean agreePrivacyStrategy;

    public static GalbeTecManagerPlugin getInstance() {
        return INSTANCE;
    }

    public void useTestServer(String server) {
        if (server == null || !(server.startsWith("http://") || server.startsWith("https://"))) {
            throw new IllegalArgumentException("bad test server: " + server);
        }
        testServer = server;
    }

    public void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    /** The plug-in runs only from an intact plug-in file and after privacy consent; otherwise init fails. */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (!LightApp.getInstance().isPluginMode() || !agreePrivacyStrategy) {
            if (callback != null) {
                callback.failed(new VivoAdError(402102, agreePrivacyStrategy ? "plugin not ready" : "privacy strategy not agreed"));
            }
            return;
        }
        VivoAdHelper.from().applicationInit(application, config, callback);
    }
}
