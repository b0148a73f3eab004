// Stand-in for the GroMore mediation SDK (com.bytedance.sdk.openadsdk.mediation): constants shared with custom network adapters.
package com.bytedance.sdk.openadsdk.mediation;

public final class MediationConstant {
    private MediationConstant() {
    }

    public enum AdIsReadyStatus {
        AD_IS_READY, AD_IS_NOT_READY, ADN_NO_READY_API
    }
}
