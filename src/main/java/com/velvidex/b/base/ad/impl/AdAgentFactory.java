/*
 * Singleton factory that gives out a new ad manager on each create call.
 */
package com.velvidex.b.base.ad.impl;

import com.meltezo.base.sdk.ad.api.IMixAdManager;
import com.velvidex.base.library.tool.log.MLog;

/**
 * 广告代理工厂：创建 [IMixAdManager] 实现。
 * 不论 agentType 为何值，均创建 [AdManagerGromore]。
 */
public final class AdAgentFactory {

    public static final AdAgentFactory INSTANCE = new AdAgentFactory();

    private AdAgentFactory() {
    }

    public final IMixAdManager create(int agentType) {
        MLog.INSTANCE.d("AdAgentFactory(gromore): agentType=" + agentType + ", 按 GroMore 创建");
        // A new instance is built per call, so two calls never share a manager.
        return new AdManagerGromore();
    }
}
