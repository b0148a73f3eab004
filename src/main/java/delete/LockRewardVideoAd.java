/*
 * Adapts a lock-screen reward video, fetched through a pluggable NetLoader, to the
 * RewardVideoAdData contract. loadAd stamps a request id into the config and asks the NetLoader to
 * load. On success it stores the returned InnerLockRewardVideoAd as adEntity, copies the loaded
 * area's position, ad id and optional ecpm into the config and reports onAdLoad; on error it
 * reports onAdFail. Either way the loader is cleared, so setNetRewardVideoAdListener must be
 * called again before the next load. showAd attaches an interaction listener that forwards show,
 * close, reward, skip and complete events to rewardVideoAdListener, and destroy detaches it.
 */
package delete;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meltezo.adbase.helper.ALogBase;
import com.meltezo.adbase.innerdiylock.InnerLockRewardVideoAd;
import com.meltezo.adbase.innerdiylock.listener.InnerLockRewardVideoAdListener;
import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.gromore.RewardVideoAdData;

import database.AdLog;

public class LockRewardVideoAd extends RewardVideoAdData {

    /**
     * Starts at construction time and is reset to the show time in showAd.
     */
    public Long createdAt = System.currentTimeMillis();
    /**
     * Current millis followed by posId as a string, so time 1000 with posId "45" gives "100045".
     */
    public String requestKey;

    @Override
    public void showAd(Fragment fragment) {
        // A missing fragment or activity is ignored silently; no callback fires.
        if (fragment != null && fragment.getActivity() != null) {
            showAd(fragment.getActivity());
        }
    }

    @Override
    public void showAd(Activity activity) {
        // No callback is passed, so a missing adEntity here only logs.
        showAd(activity, null);
    }

    @Override
    public void showAd(Activity activity, AdCallBack adCallBack) {
        // Within this class adEntity is set only in onRewardVideoAdLoad and cleared in destroy.
        if (adEntity != null) {
            requestKey = System.currentTimeMillis() + config.getPosId();
            createdAt = System.currentTimeMillis();
            ((InnerLockRewardVideoAd) adEntity).setRewardAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    rewardVideoAdListener.onAdShowV2(null, requestKey, true);
                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    rewardVideoAdListener.onAdClose();
                }

                @Override
                public void onRewardArrived(boolean b, int i, Bundle bundle) {
                    // The arrival flag, amount and extras are not forwarded; any arrival is
                    // reported as a reward with null data.
                    rewardVideoAdListener.onReward(null);
                }

                @Override
                public void onSkippedVideo() {
                    rewardVideoAdListener.onSkipped();
                }

                @Override
                public void onVideoComplete() {
                    rewardVideoAdListener.onVideoComplete();
                }

                @Override
                public void onVideoError() {

                }
            }).showRewardVideoAd(activity);
        } else {
            ALogBase.e("adSdk", "CAdVideoInnerDiyLock1Reward adEntity is not InnerLockRewardVideoAd");
            if (adCallBack != null) {
                adCallBack.onAdFail("广告已经移除");
            }
        }
    }

    public LockRewardVideoAd(BaseAdRequestConfig config, AdCallBack callBack) {
        // Nothing is loaded here; loadAd must follow, with a NetLoader set first.
        super(null, config, callBack);
    }

    @Override
    public int getAdType() {
        // The same 1301 code that onRewardVideoAdLoad writes into the config.
        return 1301;
    }

    @Override
    public int getRenderType() {
        return 1;
    }


    public NetLoader netLoader;

    @Override
    public void loadAd(Activity activity) {
        // Uses the same millis-plus-posId scheme as requestKey, and runs before the null check so
        // even a failed attempt gets a fresh id.
        config.setHid(System.currentTimeMillis() + config.getPosId());
        if (netLoader == null) {
            adCallBackBase.onAdFail("netRewardVideoAdListener is null");
            ALogBase.e("adSdk", "CAdVideoInnerDiyLock1Reward netRewardVideoAdListener is null");
            return;
        }

        netLoader.loadRewardVideoAd(config, new InnerLockRewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                adCallBackBase.onAdFail("adSdk " + config.getAdType() + "@msg" + i + s);
                AdLog.log("adSdk loadRewardVideoAdFail " + config.getAdType() + "@msg:" + i + s);

                // Clearing the loader makes each NetLoader single-use; without a new one, the next
                // loadAd fails at once.
                netLoader = null;
            }

            @Override
            public void onRewardVideoAdLoad(InnerLockRewardVideoAd innerLockRewardVideoAd) {

                adEntity = innerLockRewardVideoAd;
                // The config's posId is replaced by the loaded area's posId, so later requestKeys
                // built in showAd use this id.
                config.setPosId(String.valueOf(innerLockRewardVideoAd.getLockAreaAd().posId));
                config.setAdid((int) innerLockRewardVideoAd.getLockAreaAd().adId);
                config.setAdType(1301);
                config.setBidAdm("1301");
                // ecpm is forced only when the area supplies one; otherwise the config keeps its
                // earlier value.
                if (innerLockRewardVideoAd.getLockAreaAd().ecpm != null) {
                    config.setEcpmForce(innerLockRewardVideoAd.getLockAreaAd().ecpm);
                }
                // The config is updated before onAdLoad so the listener sees the final ids and
                // type.
                adCallBackBase.onAdLoad(LockRewardVideoAd.this);

                netLoader = null;
            }
        });
    }

    public void setNetRewardVideoAdListener(NetLoader netLoader) {
        this.netLoader = netLoader;
    }

    @Override
    public void destroy() {
        if (adEntity != null) {
            ((InnerLockRewardVideoAd) adEntity).setRewardAdInteractionListener(null);
            adEntity = null;
        }

    }

    /**
     * Whichever listener method the implementation calls, this ad then releases the loader.
     */
    public interface NetLoader {
        void loadRewardVideoAd(BaseAdRequestConfig config, InnerLockRewardVideoAdListener listener);
    }


}
