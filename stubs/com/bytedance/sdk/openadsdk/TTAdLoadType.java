// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): how an ad is requested.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
