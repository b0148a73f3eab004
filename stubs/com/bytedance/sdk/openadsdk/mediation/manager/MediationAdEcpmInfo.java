// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): price and source of one mediated ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.Map;

/**
 * Only the slot, eCPM and request id are kept; the other getters return a fixed name, null, 0 or
 * an empty map, where the SDK reports the loaded ad's own values.
 */
public class MediationAdEcpmInfo {
    private final String slotId;
    private final String ecpm;
    private final String requestId;

    public MediationAdEcpmInfo(String slotId, String ecpm, String requestId) {
        this.slotId = slotId;
        this.ecpm = ecpm;
        this.requestId = requestId;
    }

    public String getSdkName() {
        return "stand-in";
    }

    public String getCustomSdkName() {
        return null;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getLevelTag() {
        return null;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRitType() {
        return null;
    }

    public String getSubRitType() {
        return null;
    }

    public String getSegmentId() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getSubChannel() {
        return null;
    }

    public String getAbTestId() {
        return null;
    }

    public String getScenarioId() {
        return null;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public Map<String, String> getCustomData() {
        return Collections.emptyMap();
    }
}
