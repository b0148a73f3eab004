/*
 * Supplies the app's identity and configuration to the shared business layer through the IAppInfo
 * interface. Most answers are build-time BuildConfig constants or fixed literals. Others are read
 * on demand from device helpers (MDevice), the key-value store (MStore), runtime caches (AppCache)
 * or the shell config, so lock, login, customer id and guest-button answers can change while the
 * app runs. MApp hands a new instance of this class to BaseApp through injectAppInfo.
 */
package com.velvidex.app;

import com.velvidex.b.base.MParams;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.bean.BuglyConf;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.business.info.IAppInfo;
import com.velvidex.base.business.utlis.ChannelUtils;
import com.velvidex.base.business.utlis.FlavorUtils;
import com.velvidex.base.business.utlis.GroupUtils;
import com.velvidex.base.library.tool.MDevice;
import com.velvidex.base.library.tool.MStore;
import com.velvidex.config.ShellConfig;

import kotlin.text.TextChecks;

import org.json.JSONObject;

public final class AppInfoImpl implements IAppInfo {
    @Override
    public String pkgId() {
        return BuildConfig.PKG_ID;
    }

    @Override
    public String appId() {
        return BuildConfig.APP_ID;
    }

    @Override
    public String os() {
        return "android";
    }

    @Override
    public String product() {
        return BuildConfig.PRODUCT;
    }

    @Override
    public String channel() {
        return ChannelUtils.INSTANCE.getChannel();
    }

    @Override
    public String group() {
        return BuildConfig.PROJECT_GROUP;
    }

    @Override
    public String deviceId() {
        // The device id is not a separate value: it returns the same OAID that oaid() reads from
        // MDevice.
        return oaid();
    }

    @Override
    public String appVersion() {
        // A value saved under the debug key overrides the built-in name, since VERSION_NAME is
        // only passed as the default; appVersionCode below follows the same pattern with its own
        // key and VERSION_CODE.
        return MStore.INSTANCE.getString("key_debug_app_version_name", BuildConfig.VERSION_NAME);
    }

    @Override
    public int appVersionCode() {
        return MStore.INSTANCE.getInt("key_debug_app_version_code", BuildConfig.VERSION_CODE);
    }

    @Override
    public String appName() {
        return BuildConfig.APP_NAME;
    }

    @Override
    public String companyName() {
        return BuildConfig.COMPANY_NAME;
    }

    @Override
    public String applicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public String oaid() {
        return MDevice.INSTANCE.getOaid();
    }

    @Override
    public String androidId() {
        return MDevice.INSTANCE.getAndroidId();
    }

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public BuglyConf buglyConf() {
        // An empty BUGLY_ID fails fast with IllegalArgumentException instead of building a
        // BuglyConf, so callers get either a configured id or an exception.
        if (BuildConfig.BUGLY_ID.length() == 0) {
            throw new IllegalArgumentException("bugly id 未配置");
        }
        return new BuglyConf(false, BuildConfig.BUGLY_ID, "");
    }

    @Override
    public boolean isLock() {
        // Lock state, like the lockOne, lockTwo and login checks below, is read from AppCache on
        // each call, so repeated calls may give different answers.
        return AppCache.Lock.INSTANCE.isLock();
    }

    @Override
    public String adSdkVersion() {
        return BuildConfig.DEFAULT_AD_SDK_VERSION_NAME;
    }

    @Override
    public String gameType() {
        return "cocos";
    }

    @Override
    public String marketChannelUi() {
        return "oppo";
    }

    @Override
    public String flavor() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public boolean isLockOne() {
        return AppCache.Lock.INSTANCE.getLockOne();
    }

    @Override
    public boolean isLockTwo() {
        return AppCache.Lock.INSTANCE.getLockTwo();
    }

    @Override
    public boolean isLogin() {
        return AppCache.User.INSTANCE.isLogin();
    }

    @Override
    public JSONObject getJsPrams() {
        // Builds the parameters through MParams.with().putDefault() on every call and returns the
        // resulting JSONObject.
        return MParams.Companion.with().putDefault().getParams();
    }

    @Override
    public String wxAppId() {
        return BuildConfig.WECHAT_ID;
    }

    @Override
    public String getOppoKey() {
        return BuildConfig.OPPO_APP_KEY;
    }

    @Override
    public String getOppoSecret() {
        return BuildConfig.OPPO_APP_SECRET;
    }

    @Override
    public JSONObject getAppShellConfig() {
        return ShellConfig.INSTANCE.shellInfo();
    }

    @Override
    public String keFuId() {
        AppCache.Group group = AppCache.Group.INSTANCE;
        // The customer id from the group cache wins when it is not null or blank. Otherwise the
        // build-time KE_FU_ID is used.
        if (!TextChecks.isNullOrBlank(group.getData().getCustomerId())) {
            return group.getData().getCustomerId();
        }
        return BuildConfig.KE_FU_ID;
    }

    @Override
    public String publicKeyG1() {
        return "";
    }

    @Override
    public String jsKeyG10() {
        return "";
    }

    @Override
    public boolean containA() {
        return BuildConfig.CONTAIN_A;
    }

    @Override
    public boolean showGuestLoginButton() {
        // Checks run in order: a debug build or the ShenHe flavor always shows the button, then
        // the clip flavor shows it only inside the G5 group, and anything else falls through to
        // the shell config.
        if (BaseApp.Companion.isDebug() || FlavorUtils.INSTANCE.isShenHeApp()) {
            return true;
        }
        if (GroupUtils.INSTANCE.isG5()) {
            if (FlavorUtils.INSTANCE.isClipApp()) {
                return true;
            }
        }
        // The shell config is reached through BaseApp's registered app info, and a missing
        // showGuestBtn key yields false; for example, a release build outside G5 whose shell
        // config lacks the key hides the button.
        return BaseApp.Companion.getAppInfo().getAppShellConfig().optBoolean("showGuestBtn", false);
    }

    @Override
    public boolean showPrivacyConfirm() {
        return false;
    }
}
