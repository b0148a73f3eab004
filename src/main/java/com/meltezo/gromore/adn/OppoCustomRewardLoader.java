/*
 * Adapts an OPPO rewarded video ad to GroMore's custom reward loader. load captures the reward
 * item and hands loading to a worker thread. The SDK listener then forwards load, show, click,
 * reward, completion and close events to the base class. showAd, the bid-result handler and
 * onDestroy all read the shared volatile ad field. Two atomic flags let the load result and the
 * close event each fire at most once per loader instance.
 */
package com.meltezo.gromore.adn;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class OppoCustomRewardLoader extends MediationCustomRewardVideoLoader {
    private static final String TAG = "[Oppo]CustomReward";
    /**
     * Used as the load-failure code whenever the SDK supplies none, such as a bad argument, a
     * message-only failure or a thrown exception.
     */
    private static final int ERROR_INVALID_ARGUMENT = -1;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set by whichever comes first, a load success or a load failure. Nothing resets it, so a
     * second load on the same instance reports no result.
     */
    private final AtomicBoolean loadCallbackSent = new AtomicBoolean();
    /**
     * Guards the close event, since both the landing-page close and the video close call
     * notifyAdClosed.
     */
    private final AtomicBoolean closeCallbackSent = new AtomicBoolean();
    /**
     * Volatile because it is written on the load thread and read on the main thread and on the
     * bid-result thread.
     */
    private volatile RewardVideoAd rewardVideoAd;
    private volatile MediationRewardItem rewardItem;

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        RewardVideoAd ad = rewardVideoAd;
        return ad != null && ad.isReady()
                ? MediationConstant.AdIsReadyStatus.AD_IS_READY
                : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig config) {
        // Built before the thread starts, so the listener's onReward always finds the item from
        // the latest load call.
        rewardItem = createRewardItem(adSlot);
        // Loading runs on a worker thread.
        new Thread(() -> loadOnWorker(context, config), TAG + "-load").start();
    }

    @Override
    public void showAd(Activity activity) {
        // The worker thread only posts; the readiness check and the show itself run on the main
        // looper.
        new Thread(() -> MAIN_HANDLER.post(() -> {
            RewardVideoAd ad = rewardVideoAd;
            // A missing activity, a missing ad or an ad that is not ready are all reported as a
            // video error instead of a show.
            if (activity == null || ad == null || !ad.isReady()) {
                callRewardVideoError();
                return;
            }
            try {
                ad.showAd();
            } catch (Throwable t) {
                Log.e(TAG, "OPPO reward show failed", t);
                callRewardVideoError();
            }
        }), TAG + "-show").start();
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> nurl) {
        super.receiveBidResult(win, winnerPrice, loseReason, nurl);
        new Thread(() -> {
            RewardVideoAd ad = rewardVideoAd;
            if (ad == null) return;
            try {
                if (win) {
                    // A negative eCPM from the SDK is clamped to 0 before it is used as both the
                    // bid and the win price.
                    int selfPrice = Math.max(0, ad.getECPM());
                    ad.setBidECPM(selfPrice);
                    ad.notifyRankWin(selfPrice);
                } else {
                    // The GroMore loss reason is mapped, and the winner's price goes through
                    // toPrice; for example, winnerPrice 12.6 is sent as 13.
                    ad.notifyRankLoss(toOppoLossReason(loseReason), "GroMore bidding loss", toPrice(winnerPrice));
                }
            } catch (Throwable t) {
                Log.e(TAG, "OPPO bidding result notification failed", t);
            }
        }, TAG + "-bid-result").start();
    }

    @Override
    public void onDestroy() {
        RewardVideoAd ad = rewardVideoAd;
        // The field is cleared before destroying the ad, so later isReadyCondition or showAd calls
        // see no ad.
        rewardVideoAd = null;
        if (ad != null) {
            try {
                ad.destroyAd();
            } catch (Throwable t) {
                Log.w(TAG, "OPPO reward destroy failed", t);
            }
        }
    }

    private static MediationRewardItem createRewardItem(AdSlot adSlot) {
        // A null slot gives an amount of 0 and an empty name. Both values are fixed when load is
        // called, not when the reward fires.
        final float amount = adSlot == null ? 0F : adSlot.getRewardAmount();
        final String name = adSlot == null ? "" : adSlot.getRewardName();
        return new MediationRewardItem() {
            @Override
            public String getRewardName() {
                return name == null ? "" : name;
            }

            @Override
            public float getAmount() {
                return amount;
            }

            @Override
            public boolean rewardVerify() {
                // The item always reports the reward as verified.
                return true;
            }

            @Override
            public Map<String, Object> getCustomData() {
                return Collections.emptyMap();
            }
        };
    }

    private boolean isClientBidding() {
        // Compares the base class's bidding type with 1. Only that case sends the ad's eCPM along
        // with the load success.
        return getBiddingType() == 1;
    }

    private void loadOnWorker(Context context, MediationCustomServiceConfig config) {
        String placementId = config == null ? null : config.getADNNetworkSlotId();
        // Fails fast through notifyLoadFail, so the base class still gets exactly one load result.
        if (context == null || TextUtils.isEmpty(placementId)) {
            notifyLoadFail(ERROR_INVALID_ARGUMENT, "OPPO reward slotId or context is empty");
            return;
        }
        try {
            rewardVideoAd = new RewardVideoAd(context.getApplicationContext(), placementId, new IRewardVideoAdListener() {
                @Override
                public void onAdSuccess() {
                    // Reads the field rather than the constructed object. If onDestroy has already
                    // cleared it, the success is dropped silently.
                    RewardVideoAd ad = rewardVideoAd;
                    if (ad != null && loadCallbackSent.compareAndSet(false, true)) {
                        if (isClientBidding()) {
                            callLoadSuccess(Math.max(0, ad.getECPM()));
                        } else {
                            callLoadSuccess();
                        }
                        // Cache is signalled right after load success, only inside the once-only
                        // branch.
                        callAdVideoCache();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    // This overload carries no code, so the fixed invalid-argument code is used.
                    notifyLoadFail(ERROR_INVALID_ARGUMENT, message);
                }

                @Override
                public void onAdFailed(int code, String message) {
                    notifyLoadFail(code, message);
                }

                @Override
                public void onAdClick(long clickTime) {
                    callRewardVideoAdClick();
                }

                @Override
                public void onLandingPageOpen() {
                }

                @Override
                public void onLandingPageClose() {
                    notifyAdClosed();
                }

                @Override
                public void onReward(Object... args) {
                    // Hands over the item prepared in load, with its amount and name from the
                    // AdSlot.
                    callRewardVideoRewardVerify(rewardItem);
                }

                @Override
                public void onVideoPlayComplete() {
                    callRewardVideoComplete();
                }

                @Override
                public void onVideoPlayError(String message) {
                    Log.e(TAG, "OPPO reward playback failed: " + message);
                    callRewardVideoError();
                }

                @Override
                public void onVideoPlayClose(long playTime) {
                    // Shares notifyAdClosed with the landing-page close, so only the first of the
                    // two reaches the base class.
                    notifyAdClosed();
                }

                @Override
                public void onVideoPlayStart() {
                    callRewardVideoAdShow();
                }
            });
            // Passes 3000 as the fetch timeout. Other request settings are left at the builder's
            // defaults.
            RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                    .setFetchTimeout(3000)
                    .build();
            rewardVideoAd.loadAd(params);
        } catch (Throwable t) {
            Log.e(TAG, "OPPO reward load failed", t);
            // The exception message may be null; notifyLoadFail then substitutes its default text.
            notifyLoadFail(ERROR_INVALID_ARGUMENT, t.getMessage());
        }
    }

    private void notifyLoadFail(int code, String message) {
        // If a success or earlier failure already set the flag, this failure is dropped.
        if (loadCallbackSent.compareAndSet(false, true)) {
            callLoadFail(code, TextUtils.isEmpty(message) ? "OPPO reward load failed" : message);
        }
    }

    private void notifyAdClosed() {
        if (closeCallbackSent.compareAndSet(false, true)) {
            callRewardVideoAdClosed();
        }
    }

    // Maps GroMore loss reasons 1 and 2 through unchanged; everything else becomes 4.
    private static int toOppoLossReason(int lossReason) {
        if (lossReason == 1) {
            return 1;
        } else if (lossReason == 2) {
            return 2;
        }
        return 4;
    }

    private static int toPrice(double price) {
        // Zero, negative and NaN-free low prices become 0; for example, -3.0 returns 0.
        if (price <= 0) return 0;
        // Values at or above the int limit are capped, so 3e9 returns Integer.MAX_VALUE instead of
        // overflowing in the cast.
        if (price >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.round(price);
    }
}
