/*
 * Adapts the vivo rewarded-video SDK to the mediation framework's custom reward loader. load
 * builds the reward item, then creates and loads the vivo ad on a worker thread, where SDK
 * listeners turn vivo events into mediation callbacks. Atomic flags keep the load result and the
 * cache callback to one report each. showAd posts to the main thread, receiveBidResult forwards
 * auction outcomes to the vivo ad, and onDestroy releases it; all of them read the shared volatile
 * ad reference and readiness flag.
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
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class VivoCustomRewardLoader extends MediationCustomRewardVideoLoader {

    private static final String TAG = "VivoCustomReward";
    private static final int ERROR_INVALID_ARGUMENT = -1;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Claimed by whichever of onAdReady or notifyLoadFail runs first, so mediation hears only one
     * load result.
     */
    private final AtomicBoolean loadCallbackSent = new AtomicBoolean();
    /**
     * onAdReady and onVideoCached may arrive in either order; these two flags let whichever comes
     * second send the cache callback.
     */
    private final AtomicBoolean loadSucceeded = new AtomicBoolean();
    private final AtomicBoolean videoCached = new AtomicBoolean();
    private final AtomicBoolean cacheCallbackSent = new AtomicBoolean();
    /**
     * True from onAdReady until close, ad failure, playback error or onDestroy; showAd and
     * isReadyCondition read it.
     */
    private final AtomicBoolean adReady = new AtomicBoolean();

    /**
     * Volatile because these are written and read on different threads: the caller, the worker,
     * the main thread and the bid-result thread.
     */
    private volatile UnifiedVivoRewardVideoAd rewardVideoAd;
    private volatile MediationRewardItem rewardItem;

    @Override
    public void load(final Context context,
                     final AdSlot adSlot,
                     final MediationCustomServiceConfig serviceConfig) {
        // Built on the calling thread before the worker starts, so onRewardVerify finds it set.
        rewardItem = createRewardItem(adSlot);
        new Thread(() -> loadOnWorker(context, serviceConfig),
                TAG + "-load").start();
    }

    @Override
    public void showAd(final Activity activity) {
        // The vivo SDK must show the ad on the main thread.
        new Thread(() -> MAIN_HANDLER.post(() -> {
            // Read once into a local so an onDestroy that nulls the field cannot change the ad
            // between the check and showAd.
            UnifiedVivoRewardVideoAd ad = rewardVideoAd;
            if (activity == null || ad == null || !adReady.get()) {
                callRewardVideoError();
                return;
            }
            // A throw from the SDK becomes a reward video error callback instead of escaping on
            // the main thread.
            try {
                ad.showAd(activity);
            } catch (Throwable e) {
                Log.e(TAG, "vivo reward show failed", e);
                callRewardVideoError();
            }
        }), TAG + "-show").start();
    }

    @Override
    public void onDestroy() {
        // The field and flag are cleared before destroy, so later show, readiness and bid calls
        // see no ad even if destroy throws.
        UnifiedVivoRewardVideoAd ad = rewardVideoAd;
        rewardVideoAd = null;
        adReady.set(false);
        if (ad != null) {
            try {
                ad.destroy();
            } catch (Throwable e) {
                Log.w(TAG, "vivo reward destroy failed", e);
            }
        }
    }

    @Override
    public void receiveBidResult(final boolean win,
                                 final double winPrice,
                                 final int lossReason,
                                 final Map<String, Object> extras) {
        // The vivo notification runs on its own thread and is skipped when no ad exists, such as
        // after onDestroy or when creating the ad threw.
        super.receiveBidResult(win, winPrice, lossReason, extras);
        new Thread(() -> {
            UnifiedVivoRewardVideoAd ad = rewardVideoAd;
            if (ad == null) {
                return;
            }
            try {
                if (win) {
                    ad.sendWinNotification(0);
                } else {
                    // The winning price is rounded to an int by toPrice and the mediation loss
                    // reason is mapped by toVivoLossReason; the 10 and the empty string are passed
                    // as they are.
                    ad.sendLossNotification(
                            toVivoLossReason(lossReason),
                            toPrice(winPrice),
                            10,
                            ""
                    );
                }
            } catch (Throwable e) {
                Log.e(TAG, "vivo bidding result notification failed", e);
            }
        }, TAG + "-bid-result").start();
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (rewardVideoAd == null || !adReady.get()) {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        return MediationConstant.AdIsReadyStatus.ADN_NO_READY_API;
    }

    private void loadOnWorker(final Context context,
                              final MediationCustomServiceConfig serviceConfig) {
        String slotId = serviceConfig == null ? null : serviceConfig.getADNNetworkSlotId();
        if (context == null || TextUtils.isEmpty(slotId)) {
            notifyLoadFail(ERROR_INVALID_ARGUMENT, "vivo reward slotId or context is empty");
            return;
        }

        try {
            UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
                @Override
                public void onAdReady() {
                    UnifiedVivoRewardVideoAd ad = rewardVideoAd;
                    // Ignored if the ad was destroyed meanwhile or a load result has already been
                    // sent.
                    if (ad == null || !loadCallbackSent.compareAndSet(false, true)) {
                        return;
                    }
                    loadSucceeded.set(true);
                    adReady.set(true);
                    if (isClientBidding()) {
                        // In client bidding the vivo price is reported with negatives clamped to
                        // 0, so -1 gives 0.
                        callLoadSuccess(Math.max(0, ad.getPrice()));
                    } else {
                        callLoadSuccess();
                    }
                    notifyVideoCachedIfReady();
                }

                @Override
                public void onAdShow() {
                    callRewardVideoAdShow();
                }

                @Override
                public void onAdClick() {
                    callRewardVideoAdClick();
                }

                @Override
                public void onAdClose() {
                    // A closed ad is no longer ready, so isReadyCondition reports not ready and
                    // showAd reports an error.
                    adReady.set(false);
                    callRewardVideoAdClosed();
                }

                @Override
                public void onAdFailed(VivoAdError videoAdError) {
                    adReady.set(false);
                    // A null error gets ERROR_INVALID_ARGUMENT and a null message, which
                    // notifyLoadFail swaps for default text; once a load result was sent, this
                    // failure is not reported again.
                    int code = videoAdError == null ? ERROR_INVALID_ARGUMENT : videoAdError.getCode();
                    String message = videoAdError == null ? null : videoAdError.getMsg();
                    notifyLoadFail(code, message);
                }

                @Override
                public void onRewardVerify() {
                    callRewardVideoRewardVerify(rewardItem);
                }
            };

            MediaListener mediaListener = new MediaListener() {
                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPlay() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoCompletion() {
                    callRewardVideoComplete();
                }

                @Override
                public void onVideoCached() {
                    // The flag is set before the check so that, if the load has not succeeded yet,
                    // onAdReady sends the cache callback later.
                    videoCached.set(true);
                    notifyVideoCachedIfReady();
                }

                @Override
                public void onVideoError(VivoAdError videoAdError) {
                    adReady.set(false);
                    Log.e(TAG, "vivo reward playback failed: " + videoAdError);
                    callRewardVideoError();
                }
            };

            UnifiedVivoRewardVideoAd ad = new UnifiedVivoRewardVideoAd(
                    context, new AdParams.Builder(slotId).build(), adListener);
            // Stored before loadAd so listener callbacks fired during loading find the ad;
            // onAdReady drops the event while this is null.
            rewardVideoAd = ad;
            ad.setMediaListener(mediaListener);
            ad.loadAd();
        } catch (Throwable e) {
            Log.e(TAG, "vivo reward load failed", e);
            // Failures creating or loading the ad are reported as a load fail, unless a load
            // result was already sent.
            notifyLoadFail(ERROR_INVALID_ARGUMENT, e.getMessage());
        }
    }

    private void notifyLoadFail(int code, String message) {
        if (loadCallbackSent.compareAndSet(false, true)) {
            callLoadFail(code, TextUtils.isEmpty(message) ? "vivo reward load failed" : message);
        }
    }

    // The cache callback is sent once, only after both load success and video caching.
    private void notifyVideoCachedIfReady() {
        // compareAndSet lets only one of two racing callers, from onAdReady and onVideoCached,
        // send the callback.
        if (loadSucceeded.get() && videoCached.get()
                && cacheCallbackSent.compareAndSet(false, true)) {
            callAdVideoCache();
        }
    }

    private boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    private static MediationRewardItem createRewardItem(final AdSlot adSlot) {
        final float amount = adSlot == null ? 0f : adSlot.getRewardAmount();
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
                return true;
            }

            @Override
            public Map<String, Object> getCustomData() {
                return Collections.emptyMap();
            }
        };
    }

    private static int toPrice(double price) {
        // Examples: 12.6 gives 13, -5 gives 0, NaN gives 0 through Math.round, and 3e9 gives
        // Integer.MAX_VALUE, since casting the rounded long would otherwise wrap to a negative
        // int.
        if (price <= 0D) {
            return 0;
        }
        if (price >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.round(price);
    }

    // Maps the mediation loss reason to the vivo loss reason code.
    private static int toVivoLossReason(int loss) {
        // Reasons 1 and 2 pass through; any other value, such as 0 or 3, becomes 10001.
        if (loss == 1) {
            return 1;
        }
        if (loss == 2) {
            return 2;
        }
        return 10001;
    }
}
