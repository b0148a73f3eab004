/*
 * Serializable ad slot configuration: each AdInfo has an id, a type and an AdExt. The AdExt holds
 * the slot's position id and eCPM, and its only constructor requires the eCPM.
 */
package com.meltezo.base.sdk.ad.model;

import java.io.Serializable;

/**
 * 广告位配置
 */
public class AdEntity implements Serializable {

    public static class AdInfo implements Serializable {
        public int id;
        public int type;
        public AdExt ext;
    }

    public static class AdExt implements Serializable {
        public String posId;
        public double ecpm;

        public AdExt(double ecpm) {
            this.ecpm = ecpm;
        }
    }
}
