// Stand-in for the GroMore mediation SDK (com.bytedance.sdk.openadsdk.mediation): base of a custom network's reward video loader; each call* is an event the adapter reports to the mediation, kept in order in events.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediationCustomRewardVideoLoader {
    /** Events reported by the adapter, e.g. "loadSuccess", "loadFail:3:msg", "show", "rewardVerify". */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig config);

    public abstract void showAd(Activity activity);

    public abstract void onDestroy();

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.ADN_NO_READY_API;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        events.add("bidResult:" + win);
    }

    /** 0 waterfall, 1 client bidding; with no mediation console here every slot is waterfall. */
    public int getBiddingType() {
        return 0;
    }

    public final void callLoadSuccess() {
        events.add("loadSuccess");
    }

    public final void callLoadSuccess(double ecpm) {
        events.add("loadSuccess:" + ecpm);
    }

    public final void callLoadFail(int code, String message) {
        events.add("loadFail:" + code + ":" + message);
    }

    public final void callAdVideoCache() {
        events.add("videoCache");
    }

    public final void callRewardVideoAdShow() {
        events.add("show");
    }

    public final void callRewardVideoAdClick() {
        events.add("click");
    }

    public final void callRewardVideoAdClosed() {
        events.add("close");
    }

    public final void callRewardVideoComplete() {
        events.add("complete");
    }

    public final void callRewardVideoError() {
        events.add("error");
    }

    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        events.add("rewardVerify:" + (item != null && item.rewardVerify()));
    }
}
