/*
 * Serializable config holding an app id and two lists of ad slots, each slot with a type,
 * position, id, video url and ecpm.
 */
package com.meltezo.adbase.innerdiylock.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class InnerDiyLockAdConfig implements Serializable {

    public String appId;
    public List<LockAreaAd> rewardVideoAds;
    public List<LockAreaAd> tablePlaqueAds;

    @Keep
    public static class LockAreaAd implements Serializable {
        public int adType; // 广告类型。
        public int posId; // 媒体广告位。
        public long adId; // 媒体广告位id。
        public String videoUrl; // 广告位视频url。
        /**
         * Boxed, so it can be null when no value is present.
         */
        public Double ecpm; // 广告位ecpm。
    }
}
