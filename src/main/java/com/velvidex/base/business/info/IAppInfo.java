package com.velvidex.base.business.info;

import com.velvidex.base.business.bean.BuglyConf;

import org.json.JSONObject;

/**
 * App identity and configuration that the base layer reads from the app.
 */
public interface IAppInfo {
    String pkgId();

    String appId();

    String os();

    String product();

    String channel();

    String group();

    String deviceId();

    String appVersion();

    int appVersionCode();

    String appName();

    String companyName();

    String applicationId();

    String oaid();

    String androidId();

    boolean isDebug();

    BuglyConf buglyConf();

    boolean isLock();

    String adSdkVersion();

    String gameType();

    String marketChannelUi();

    String flavor();

    boolean isLockOne();

    boolean isLockTwo();

    boolean isLogin();

    JSONObject getJsPrams();

    String wxAppId();

    String getOppoKey();

    String getOppoSecret();

    JSONObject getAppShellConfig();

    String keFuId();

    String publicKeyG1();

    String jsKeyG10();

    boolean containA();

    boolean showGuestLoginButton();

    boolean showPrivacyConfirm();
}
