// Stand-in for the GroMore mediation SDK (com.bytedance.sdk.openadsdk.mediation): the settings of a custom network, as configured in the mediation console.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
    private final String appId;

    public MediationCustomInitConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
