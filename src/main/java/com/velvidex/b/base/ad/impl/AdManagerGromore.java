/*
 * Wires GroMore (TTAdSdk) into the shared ad layer. initAdSdk registers SdkLoaderGromore as the
 * loader and this class as the cache agent. It turns on AdDestroyManager and then starts the SDK
 * once. Later callers use getDelegate to pick a renderer by render type, and use the exposure,
 * retry and reporting hooks. Discarded ads go to AdDestroyManager.
 */
package com.velvidex.b.base.ad.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meltezo.adbase.helper.ALogBase;
import com.meltezo.base.sdk.ad.AdDestroyManager;
import com.meltezo.base.sdk.ad.MixAdCacheManager;
import com.meltezo.base.sdk.ad.MixAdLoader;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;
import com.meltezo.base.sdk.ad.api.IMixAdManager;
import com.meltezo.base.sdk.ad.delegate.IAdDelegate;
import com.meltezo.gromore.RewardAdShowState;
import com.meltezo.gromore.net.bean.GromoreConfigBean;
import com.qq.gdt.action.GDTAction;
import com.velvidex.b.base.ad.gromore.SdkLoaderGromore;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.library.tool.stat.MStatNew;

import java.util.List;

import adsupport.GromoreConfigManager;
import data.AdConfig;
import decode.DrawAdDelegate;
import decode.NativeAdDelegate;
import decode.TemplateAdDelegate;

/**
 * GroMore 广告代理：初始化 GroMore SDK，把广告加载、缓存管理交给 {@link SdkLoaderGromore} 和本类，
 * 打开过期广告销毁；按渲染类型给出渲染代理。
 */
public class AdManagerGromore implements IMixAdManager, IAdCacheManager {

    /** 渲染类型：1 自渲染，2 模板，3 沉浸式（draw） */
    public static final int RENDER_NATIVE = 1;
    public static final int RENDER_TEMPLATE = 2;
    public static final int RENDER_DRAW = 3;

    @Override
    public void initAdSdk() {
        ALogBase.enableDebug = BaseApp.Companion.isDebug();
        AdConfig.sdkName = "GroMore";
        // These three registrations sit before the readiness check, so they run again on every
        // initAdSdk call, even when the SDK is already up.
        MixAdLoader.getInstance().setAdLoaderAgent(new SdkLoaderGromore());
        MixAdCacheManager.getInstance().setAgent(this);
        AdDestroyManager.getInstance().changeEnable(true);
        // Returning here makes repeated calls cheap. Init and start happen only while TTAdSdk
        // reports not ready.
        if (TTAdSdk.isSdkReady()) {
            return;
        }
        // The app id from the GroMore config wins. The business-line ad id is used only when that
        // one is null or empty.
        String appId = GromoreConfigManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = AppCache.Group.INSTANCE.getData().getAdIds().getTtAppId();
        }
        // appId is reassigned above, so a final copy is needed for the anonymous callback to
        // capture it.
        final String sdkAppId = appId;
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(sdkAppId)
                .appName(BaseApp.appInfo.appName())
                .debug(BaseApp.Companion.isDebug())
                .useMediation(true)
                .build();
        // init has to come before start. The start callback then reports success or failure under
        // the same event name, with the app id used.
        TTAdSdk.init(BaseApp.instance, config);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_init", sdkAppId, null, true, null);
            }

            @Override
            public void fail(int code, String msg) {
                // The failure reason is sent as "code:msg", for example "40000:some message".
                MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_init", sdkAppId, null, false, code + ":" + msg);
            }
        });
    }

    @Override
    public boolean adSdkIsValid() {
        return TTAdSdk.isSdkReady();
    }

    @Override
    public IAdDelegate getDelegate(int renderType) {
        // Any value other than 1, 2 or 3 gives null, so callers must handle a missing delegate.
        switch (renderType) {
            case RENDER_NATIVE:
                return new NativeAdDelegate();
            case RENDER_TEMPLATE:
                return new TemplateAdDelegate();
            case RENDER_DRAW:
                return new DrawAdDelegate();
            default:
                return null;
        }
    }

    /**
     * 今日已展示的激励视频数未达到配置的上限（maxAdTimes）时可以曝光。
     */
    @Override
    public boolean isCanExposure() {
        // The comparison is strict. With maxAdTimes 3, a count of 2 still allows exposure, but a
        // count of 3 does not.
        return RewardAdShowState.getInstance().getTodayShowCount() < AppCache.Group.INSTANCE.getData().getMaxAdTimes();
    }

    @Override
    public int retryCount() {
        // This fixed value goes to the ad layer as its retry count. It is not read from config.
        return 5;
    }

    @Override
    public String getSdkVersion() {
        return BaseApp.appInfo.adSdkVersion();
    }

    @Override
    public void cosFailData(String label, String viewType) {
        MStatNew.INSTANCE.cosFailData(label, viewType);
    }

    /**
     * 不上报给广点通的行为
     */
    @Override
    public void setAdActionBlackList(List<String> whites) {
        // The list goes straight to GDTAction as its blacklist, with no copy or filtering here.
        GDTAction.setActionBlackList(whites);
    }

    /**
     * 服务端判定为广点通归因渠道后，打开广点通行为上报（数据源 id 与密钥取自 GroMore 全局配置）
     */
    @Override
    public void setGDTGyChannel(int fromZfb) {
        // When the global config is missing, null ids and keys are passed to GDTAction.init, not
        // skipped.
        GromoreConfigBean.GlobalConfig global = GromoreConfigManager.getInstance().getConfig().getGlobalConfig();
        String actionSetId = global == null ? null : global.getGdtDataNexusActionSetId();
        String secretKey = global == null ? null : global.getGdtDataNexusAppSecretKey();
        GDTAction.init(BaseApp.instance, actionSetId, secretKey, fromZfb);
    }

    /**
     * This is intentionally empty: download ads from GroMore install through the SDK.
     */
    @Override
    public void installAppByAd(Bundle adData) {
        // GroMore 的下载类广告由 SDK 自己安装
    }

    @Override
    public void removeInvalidData(CAdVideoData adData) {
        // Invalid ads are only queued here. AdDestroyManager decides when they are actually
        // destroyed.
        AdDestroyManager.getInstance().enqueueDiscarded(adData);
    }
}
