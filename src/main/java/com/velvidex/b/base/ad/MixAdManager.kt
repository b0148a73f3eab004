/*
 * Forwards IMixAdManager calls to one lazily created agent from AdAgentFactory, chosen by an agent
 * type that setAgent persists in MStore. Each forwarding method first runs checkAgent, which
 * creates the agent from the stored type (0 if none) while it is null. isAdSdkValid also reruns
 * initAdSdk when the SDK reports invalid, throttled by needReinit and lastReinitTime.
 */
package com.velvidex.b.base.ad

import com.meltezo.base.sdk.ad.api.IMixAdManager
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.velvidex.b.base.ad.impl.AdAgentFactory
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import database.SlsReporter

object MixAdManager : IMixAdManager {

    const val AGENT_TYPE_V1 = 1 //V1
    const val AGENT_TYPE_V2 = 20 //V2

    private const val AGENT_TYPE_DEFAULT = 0 //默认
    private const val AGENT_TYPE_KEY = "AGENT_TYPE_KEY"

    /** initAdSdk 重试防抖间隔(ms) */
    private const val REINIT_MIN_INTERVAL = 15_000L

    @Volatile
    private var agent: IMixAdManager? = null

    /** 上次触发 initAdSdk 的时间戳，用于防抖 */
    @Volatile
    private var lastReinitTime = 0L

    fun setAgent(type: Int): IMixAdManager {
        MStore.putInt(AGENT_TYPE_KEY, type)

        if (agent != null) {
            MLog.d("MixAdManager agent already created, type=${type} persisted, skipping re-creation")
            return this
        }
        synchronized(MixAdManager::class.java) {
            if (agent == null) {
                agent = AdAgentFactory.INSTANCE.create(type)
            }
        }
        return this
    }

    override fun getDelegate(type: Int): IAdDelegate? {
        checkAgent()
        return agent?.getDelegate(type)
    }

    override fun adSdkIsValid(): Boolean {
        return isAdSdkValid()
    }

    fun isAdSdkValid(): Boolean {
        checkAgent()
        val valid = agent?.adSdkIsValid() == true
        // The method returns the validity from before the reinit, so the call that triggers
        // initAdSdk still returns false.
        if (!valid && needReinit()) {
            val msg = "adSdkIsValid:false, agent:${agent}"
            MStatNew.v2HitAdSdkReinit(true, msg)
            initAdSdk()
        }
        return valid
    }

    /**
     * 懒初始化：agent 为 null 时从 MStore 恢复上次的 agent 类型。
     */
    private fun checkAgent() {
        if (agent == null) {
            // setAgent takes the same monitor again inside this block, which Java monitors allow
            // because they are reentrant.
            synchronized(MixAdManager::class.java) {
                val stored = MStore.getInt(AGENT_TYPE_KEY, AGENT_TYPE_DEFAULT)
                val msg = "MixAdManager agent is null, initializing with stored type=$stored"
                SlsReporter.getInstance().addMessage("checkAgent", "adv2", msg)
                MLog.d(msg)
                setAgent(stored)
            }
        }
    }

    /**
     * adSdkIsValid 返回 false 时判断是否需要重新初始化。
     * 同一时刻只容许一次，两次初始化间隔不低于 [REINIT_MIN_INTERVAL]，防止频繁触发。
     */
    private fun needReinit(): Boolean {
        // The time is read before the lock, while the check and update of lastReinitTime happen
        // under it. For calls at 10000, 20000 and 26000 ms, the first passes, the second fails
        // because only 10000 ms have passed, and the third passes after 16000 ms.
        if (agent == null) return false
        val now = System.currentTimeMillis()
        synchronized(MixAdManager::class.java) {
            if (now - lastReinitTime < REINIT_MIN_INTERVAL) {
                MLog.d("MixAdManager adSdk invalid, 距上次重新初始化不足 ${REINIT_MIN_INTERVAL}ms，跳过")
                return false
            }
            lastReinitTime = now
            return true
        }
    }

    override fun cosFailData(label: String?, viewType: String?) {
        checkAgent()
        agent?.cosFailData(label, viewType)
    }

    override fun getSdkVersion(): String {
        checkAgent()
        // With no agent, toString on the null result yields the text null instead of throwing.
        return agent?.getSdkVersion().toString()
    }

    override fun initAdSdk() {
        checkAgent()
        agent?.initAdSdk()
    }

    override fun isCanExposure(): Boolean {
        checkAgent()
        return agent?.isCanExposure() ?: false
    }

    override fun retryCount(): Int {
        checkAgent()
        // Falls back to 5 when no agent exists, just as isCanExposure falls back to false and
        // getDelegate to null.
        return agent?.retryCount() ?: 5
    }

    override fun setAdActionBlackList(whites: List<String>?) {
        checkAgent()
        agent?.setAdActionBlackList(whites)
    }

    override fun setGDTGyChannel(fromZfb: Int) {
        // checkAgent creates the agent first, so a call made before any agent exists still applies.
        checkAgent()
        agent?.setGDTGyChannel(fromZfb)
    }
}
