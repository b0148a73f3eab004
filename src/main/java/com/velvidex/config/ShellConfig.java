/*
 * Singleton that builds a JSON object of shell options from the product name, the game group, the
 * market channel, a lock flag and the app's containA flag. The market branches are exclusive and
 * checked in a fixed order, so the first match wins. In the last two branches the lock block runs
 * before the containA block, so containA overwrites the keys both set. Any exception, including
 * the checked JSONException, is rethrown unchanged rather than wrapped.
 */
package com.velvidex.config;

import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.business.utlis.ChannelUtils;
import com.velvidex.base.business.utlis.GroupUtils;

import org.json.JSONObject;

public final class ShellConfig {
    public static final ShellConfig INSTANCE = new ShellConfig();
    private ShellConfig() {
    }

    public final JSONObject shellInfo() {
        try {
            JSONObject result = new JSONObject();
            // The product name appears twice, as base/<product>/<product>; the market branches
            // append a per-market file suffix to this path.
            String privacyPath = "https://assets.example/app/privacy/" + BaseApp.Companion.getAppInfo().product() + "/" + BaseApp.Companion.getAppInfo().product();
            // 游戏G5类型
            if (GroupUtils.INSTANCE.isG5()) {
                // Independent of the market branches below, so it can be combined with any of
                // them.
                result.put("IS_NEED_SKIP_CALLBACK_G5", true);
            }
            // 视频位是否为COCOS工程
            result.put("videoCocosProject", true);
            // 是否隐私文案选项默认选中
            result.put("checkBoxIsSelected", false);


            if (ChannelUtils.INSTANCE.isMarketHuaWei()) {
                // 华为
                result.put("custom_privacy", "");
                result.put("custom_agreement", "");
            } else if (ChannelUtils.INSTANCE.isMarketHonor()) {
                // 荣耀
                result.put("custom_privacy", "https://docs.example/doc/honor-privacy");
                result.put("custom_agreement", "https://docs.example/doc/honor-agreement");
            } else if (ChannelUtils.INSTANCE.isMarketXiaomi()) {
                // 小米
                result.put("custom_privacy", "https://docs.example/doc/xiaomi-privacy");
                result.put("custom_agreement", "https://docs.example/doc/xiaomi-agreement");
            } else if (ChannelUtils.INSTANCE.isMarketOppo()) {
                // Example: with both lock and containA true, FORCE_USE_GAME_BG ends up false with
                // the -a- document paths, since the second block overwrites every key the first
                // set; with lock alone it stays true with the plain paths.
                if (AppCache.Lock.INSTANCE.isLock()) {
                    result.put("FORCE_USE_GAME_BG", true);
                    result.put("custom_privacy", privacyPath + "-oppo-privacy.html");
                    result.put("custom_agreement", privacyPath + "-oppo-agreement.html");
                }

                if (BaseApp.Companion.getAppInfo().containA()) {
                    result.put("OPPO_ENTER_A", true);
                    result.put("FORCE_USE_GAME_BG", false);
                    result.put("custom_privacy", privacyPath + "-oppo-a-privacy.html");
                    result.put("custom_agreement", privacyPath + "-oppo-a-agreement.html");
                }
            } else if (ChannelUtils.INSTANCE.isMarketViVo()) {
                if (AppCache.Lock.INSTANCE.isLock()) {
                    result.put("FORCE_USE_GAME_BG", true);
                    result.put("custom_privacy", privacyPath + "-vivo-privacy.html");
                    result.put("custom_agreement", privacyPath + "-vivo-agreement.html");
                    // Set only when locked, and kept even when the containA block below overwrites
                    // the other keys.
                    result.put("about_company_name", "示例企业");
                }

                if (BaseApp.Companion.getAppInfo().containA()) {
                    result.put("OPPO_ENTER_A", true);
                    result.put("FORCE_USE_GAME_BG", false);
                    result.put("custom_privacy", privacyPath + "-vivo-a-privacy.html");
                    result.put("custom_agreement", privacyPath + "-vivo-a-agreement.html");
                }
            }
            // Put after all branches, so every returned object has this key whatever the market.
            result.put("filingNumber", "ICP备00000000号-1");
            return result;
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw only satisfies Java's rule that the method
            // must return or throw on every path.
            throw sneakyThrow(t);
        }
    }

    // 以非受检方式重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable escapes as it is, and callers need
        // no throws clause even for checked exceptions.
        throw (T) thrown;
    }

}
