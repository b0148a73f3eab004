// Stand-in for the GroMore mediation SDK (com.bytedance.sdk.openadsdk.mediation): the custom network's slot for one request.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;

    public MediationCustomServiceConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }
}
