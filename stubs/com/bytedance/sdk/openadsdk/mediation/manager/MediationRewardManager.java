// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): mediation state of a loaded reward video.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager extends MediationBaseManager {
    void destroy();
}
