/*
 * Holds one ad of a response as public fields with plain getters. The getters return the fields as
 * they are, with no defaults or copies, so a field that was never set yields null or 0, and the
 * product list returned is the same list object the field holds.
 */
package com.ixtavio.mobad.core.data.model.data;

import java.util.List;

/**
 * One ad of a response.
 */
public class AdItemData {
    public String adId;
    public String posId;
    public String reqId;
    public String respId;
    public String origin;
    public String secret;
    public String miniProgramAppId;
    public String wechatExtInfo;
    public int simulateReferType;
    public int playMode;
    /** Expiry, epoch milliseconds. */
    public long expTime;
    public ActivatingData activatingData;
    /**
     * ProductUtils.getProductDeeplink searches this list by product id; when the list is null it
     * returns an empty string.
     */
    public List<ProductData> productDataList;

    public String getAdId() {
        return adId;
    }

    public String getPosId() {
        return posId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getRespId() {
        return respId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSecret() {
        return secret;
    }

    public String getMiniProgramAppId() {
        return miniProgramAppId;
    }

    public String getWechatExtInfo() {
        return wechatExtInfo;
    }

    public int getSimulateReferType() {
        return simulateReferType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public long getExpTime() {
        return expTime;
    }

    public ActivatingData getActivatingData() {
        return activatingData;
    }

    public List<ProductData> getProductDataList() {
        return productDataList;
    }
}
