/*
 * Singleton that starts or renews push registration according to the app's market channel.
 * initPush and reRegister follow one rule: the first helper runs only when isNeedRegister passes,
 * and the second whenever the second market check passes. The two checks are separate ifs, not
 * else-if, so both helpers run when both hold.
 */
package com.velvidex.base.business.push;

import com.velvidex.base.business.push.oppo.AppOppoPush;
import com.velvidex.base.business.push.vivo.AppVivoPush;
import com.velvidex.base.business.utlis.ChannelUtils;
import com.velvidex.base.library.tool.MStore;
import com.velvidex.base.library.tool.log.MLog;

import kotlin.text.TextChecks;

public final class PushManager implements IAppPush {
    private static final String TAG = "PushManager";
    public static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    /**
     * Oppo registration is needed only on the Oppo market, and only when the stored push id,
     * which defaults to empty, is null or blank.
     */
    private boolean isNeedRegister() {
        String pushId = MStore.INSTANCE.getString("key_push_id", "");
        boolean isOppo = ChannelUtils.INSTANCE.isMarketOppo();
        boolean result = isOppo && TextChecks.isNullOrBlank(pushId);
        MLog.INSTANCE.d(TAG, "Checking needRegister: isOppo=" + isOppo + ", pushId=" + pushId + ", result=" + result);
        return result;
    }

    @Override
    public void initPush() {
        MLog.INSTANCE.d(TAG, "initPush called");
        // Once a non-blank push id is stored, later calls skip this helper; only this branch
        // depends on stored state, while the second depends on the channel alone.
        if (isNeedRegister()) {
            AppOppoPush.INSTANCE.initPush();
        }
        if (ChannelUtils.INSTANCE.isMarketViVo()) {
            AppVivoPush.INSTANCE.initPush();
        }
    }

    @Override
    public void reRegister() {
        if (isNeedRegister()) {
            AppOppoPush.INSTANCE.reRegister();
        }
        if (ChannelUtils.INSTANCE.isMarketViVo()) {
            AppVivoPush.INSTANCE.reRegister();
        }
    }
}
