/*
 * Parameters for one ad request, built through the nested Builder and then adjusted by setters.
 * The constructor copies the builder's fields and defaults subAdType to adType. buildConfig
 * derives a per-source config from a server AdInfo and a page-level config. The eCPM held in adExt
 * feeds CoefTool for discounted values. Fields the Builder cannot set, such as the bidding
 * parameters and the tiered flag, start at their defaults and change only through setters
 * afterwards.
 */
package com.meltezo.base.sdk.ad.config;

import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.api.AdType;
import com.meltezo.base.sdk.ad.coef.CoefTool;
import com.meltezo.base.sdk.ad.model.AdEntity;

public class BaseAdRequestConfig {
    /**
     * First level of the ad type; CoefTool uses it to find the coefficient entry and the bidding
     * status.
     */
    @AdType
    private int adType;// 广告类型分层级（1xxx-xxxx）
    private int subAdType;// 广告类型分层级（xxxx-2xxx）

    private String appId;//adapter 的appid
    private int adid;//广告系统对应的广告id
    private String adPage;
    private int adHight;
    private int adWidth;
    private String posId;//对应adapter里面的posId
    private int hitAdPostion;//选中后的位置 默认为0
    private boolean isGoldPosition;
    private int requestPosid;
    private AdEntity.AdExt adExt;
    /**
     * Marked transient, so Java serialization, and Gson under its default settings, skip the view.
     */
    private transient ViewGroup parentView;
    private boolean autoPlay = false;
    /**
     * Set only through setPickAfterSkipAd; buildConfig does not copy it, so derived configs start
     * false.
     */
    private boolean isPickAfterSkipAd = false; // 是否为跳过指定类型广告后筛选的结果
    /**
     * 是否请求分层 v1表示实验组：分层，v2表示对照组：不分层
     */
    private String isTieredReq = "";
    /**
     * Held in seconds; CAdVideoData.isQueueCacheTimeout treats 0 or less as no expiry.
     */
    private int queueCacheTime;
    /**
     * False unless setDefaultAd is called; buildConfig does not carry it over.
     */
    private boolean defaultAd;
    /**
     * 接竞价参数
     */
    private String hid;
    /**
     * Like hid and bidFlag, this is filled only by its setter after construction, and buildConfig
     * does not carry it over.
     */
    private String bidAdm;
    /**
     * Boxed but starts false, so getBidFlag returns null only after setBidFlag(null).
     */
    private Boolean bidFlag = false;
    /**
     * Copies the builder's values field by field. A builder subAdType of 0 falls back to adType,
     * so adType 1002 with no subAdType yields subAdType 1002.
     */
    public BaseAdRequestConfig(Builder builder) {
        adType = Builder.getAdType(builder);
        subAdType = builder.subAdType != 0 ? builder.subAdType : Builder.getAdType(builder);
        appId = Builder.getAppId(builder);
        adid = Builder.getAdId(builder);
        adPage = Builder.getAdPage(builder);
        posId = Builder.getPositionId(builder);
        hitAdPostion = Builder.getPosition(builder);
        isGoldPosition = Builder.isGoldPostion(builder);
        requestPosid = Builder.getRequestPosId(builder);
        adWidth = Builder.getAdWidth(builder);
        adHight = Builder.getAdHeight(builder);
        adExt = Builder.getAdExt2(builder);
        parentView = Builder.getParentView(builder);
        autoPlay = Builder.isAutoPlay(builder);
        queueCacheTime = Builder.getQueueCacheTime(builder);
    }

    /**
     * Combines a source entry with the caller's page-level config. The id, type, position id and
     * ext come from info, while page, hit position, gold flag, request position id, auto-play,
     * parent view and queue cache time come from config. appId, size and subAdType are not copied,
     * so subAdType ends up equal to info.type. info.ext is read outside build's try, so a null ext
     * throws to the caller, and build itself may return null.
     */
    public static BaseAdRequestConfig buildConfig(AdEntity.AdInfo info, BaseAdRequestConfig config) {
        BaseAdRequestConfig.Builder builder = new BaseAdRequestConfig.Builder();
        builder.setAdId(info.id)
                .setAdType(info.type)
                .setAdPage(config.getAdPage()).setPosition(config.getHitAdPostion())
                .setGoldPostion(config.isGoldPosition()).setRequestPosId(config.getRequestPosid())
                .setPositionId(info.ext.posId).setAdExt(info.ext)
                .setAutoPlay(config.isAutoPlay())
                .setParentView(config.getParentView()).setQueueCacheTime(config.getQueueCacheTime());
        return builder.build();
    }

    public int getAdCount() {
        return 0;
    }

    /**
     * Holds mutable values behind chainable setters, and its static getters let the outer
     * constructor read those fields. Each build call creates a new config from the current values,
     * so one builder can produce several configs.
     */
    public static class Builder {
        private AdEntity.AdExt adExt;
        @AdType
        private int adType;
        private int subAdType;

        private String appId;   //adapter 的appid
        private int adId;//广告系统对应的广告id
        private int position;//广告对应广告位的位置
        private String adPage;
        private int adWidth;
        private int adHight;
        private String positionId;
        private boolean isGoldPostion;
        private int requestPosId;
        private ViewGroup parentView;
        private boolean autoPlay = false;
        private int queueCacheTime;

        /**
         * Leaving this at 0 makes the built config use adType as its subAdType.
         */
        public Builder setSubAdType(int subAdType) {
            this.subAdType = subAdType;
            return this;
        }

        public Builder setQueueCacheTime(int queueCacheTime) {
            this.queueCacheTime = queueCacheTime;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setAdPage(String adPage) {
            this.adPage = adPage;
            return this;
        }

        public Builder setAdType(@AdType int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Any exception during construction is printed and null is returned, so callers must
         * handle a null config.
         */
        public BaseAdRequestConfig build() {
            try {
                BaseAdRequestConfig config = new BaseAdRequestConfig(this);
                return config;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public Builder setAdWidth(int adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHight) {
            this.adHight = adHight;
            return this;
        }

        public Builder setGoldPostion(boolean isGoldPostion) {
            this.isGoldPostion = isGoldPostion;
            return this;
        }

        public Builder setAdExt(AdEntity.AdExt adExt) {
            this.adExt = adExt;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public int getPosition() {
            return position;
        }

        public Builder setRequestPosId(int requestPosId) {
            this.requestPosId = requestPosId;
            return this;
        }

        public static int getAdId(Builder builder) {
            return builder.adId;
        }

        public static int getAdWidth(Builder builder) {
            return builder.adWidth;
        }

        public static int getAdHeight(Builder builder) {
            return builder.adHight;
        }

        public static AdEntity.AdExt getAdExt2(Builder builder) {
            return builder.adExt;
        }

        public static String getPositionId(Builder builder) {
            return builder.positionId;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getAdPage(Builder builder) {
            return builder.adPage;
        }

        public static int getAdType(Builder builder) {
            return builder.adType;
        }

        public static int getPosition(Builder builder) {
            return builder.position;
        }

        public static boolean isGoldPostion(Builder builder) {
            return builder.isGoldPostion;
        }

        public static int getRequestPosId(Builder builder) {
            return builder.requestPosId;
        }

        public static ViewGroup getParentView(Builder builder) {
            return builder.parentView;
        }

        public static boolean isAutoPlay(Builder builder) {
            return builder.autoPlay;
        }

        public static int getQueueCacheTime(Builder builder) {
            return builder.queueCacheTime;
        }
    }

    public String getAppId() {
        return appId;
    }

    public int getAdid() {
        return adid;
    }

    public String getAdPage() {
        return adPage;
    }

    public String getPosId() {
        return posId;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getSubAdType() {
        return subAdType;
    }
    public int getQueueCacheTime() {
        return queueCacheTime;
    }


    public boolean isGoldPosition() {
        return isGoldPosition;
    }

    public int getRequestPosid() {
        return requestPosid;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHight() {
        return adHight;
    }

    public AdEntity.AdExt getAdExt() {
        return adExt;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setSubAdType(int subAdType) {
        this.subAdType = subAdType;
    }

    public void setQueueCacheTime(int queueCacheTime) {
        this.queueCacheTime = queueCacheTime;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHight(int adHight) {
        this.adHight = adHight;
    }

    @AdType
    public int getAdType() {
        return adType;
    }

    /**
     * Changes which CoefTool entry getCoef uses; subAdType keeps its old value.
     */
    public void setAdType(@AdType int adType) {
        this.adType = adType;
    }

    public void setAdExt(AdEntity.AdExt adExt) {
        this.adExt = adExt;
    }

    public int getHitAdPostion() {
        return hitAdPostion;
    }

    public boolean isPickAfterSkipAd() {
        return isPickAfterSkipAd;
    }

    public void setPickAfterSkipAd(boolean pickAfterSkipAd) {
        isPickAfterSkipAd = pickAfterSkipAd;
    }

    /**
     * Without adExt only the flat discount applies; with it, the eCPM may select a step rate in
     * CoefTool.
     */
    public double getCoef() {
        return adExt == null ? CoefTool.getCoef(adType) : CoefTool.getCoef(adType, adExt.ecpm);
    }

    /**
     * Zero without adExt; otherwise the eCPM scaled by its coefficient, so 200 at 0.9 gives 180.
     */
    public double getCoefEcpm() {
        return adExt == null ? 0D : CoefTool.getCoefEcpm(adType, adExt.ecpm);
    }

    /**
     * Raw eCPM before any coefficient, or 0 when there is no adExt.
     */
    public double getOriginalEcpm() {
        return adExt == null ? 0D : adExt.ecpm;
    }

    /**
     * Unlike setEcpm, this creates an AdExt when none exists, so the value is never dropped.
     */
    public void setEcpmForce(double ecpm) {
        if (adExt == null) {
            adExt = new AdEntity.AdExt(ecpm);
        } else {
            adExt.ecpm = ecpm;
        }
    }

    /**
     * Ignored when adExt is null. The AdExt object is shared by reference with the builder's
     * input, so after buildConfig this also changes info.ext.ecpm.
     */
    public void setEcpm(double ecpm) {
        if (adExt != null) {
            adExt.ecpm = ecpm;
        }
    }

    /**
     * Empty string until set; neither the constructor nor buildConfig assigns it.
     */
    public String getIsTieredReq() {
        return isTieredReq;
    }

    public void setIsTieredReq(String isTieredReq) {
        this.isTieredReq = isTieredReq;
    }

    public boolean isDefaultAd() {
        return defaultAd;
    }

    public void setDefaultAd(boolean defaultAd) {
        this.defaultAd = defaultAd;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public void setBidAdm(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public Boolean getBidFlag() {
        return bidFlag;
    }

    public void setBidFlag(Boolean bidFlag) {
        this.bidFlag = bidFlag;
    }
}
