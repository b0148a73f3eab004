/*
 * Answers the rewarded-video preload switch and the preload cache lifetime by asking the shared
 * config manager on every call, holding no state of its own.
 */
package config;

import com.meltezo.gromore.net.bean.GromoreConfigBean;

import adsupport.GromoreConfigManager;

/**
 * 激励视频预加载开关，取自 GroMore 配置的业务线配置（businessConf）
 */
public final class AdSwitch {
    private static final AdSwitch instance = new AdSwitch();

    public static AdSwitch getInstance() {
        return instance;
    }

    public boolean isPreCacheEnabled() {
        return GromoreConfigManager.getInstance().isPreloadEnabled();
    }

    /** 预加载缓存有效时长（毫秒），未配置时取默认 */
    public long getPreCacheTimeoutMs() {
        GromoreConfigBean.BusinessConf conf = GromoreConfigManager.getInstance().getConfig().getBusinessConf();
        int seconds = conf == null ? GromoreConfigBean.DEFAULT_PRECACHE_TIMEOUT : conf.getPreCacheTimeout();
        // 1000L keeps the product in long; for example, 30 seconds gives 30000 ms.
        return seconds * 1000L;
    }
}
