/*
 * Plain holder for one bidding source entry. CoefTool.init reads only its adType, adds it to the
 * bidding set as a string, and skips entries whose adType is null.
 */
package com.meltezo.base.sdk.ad.config;

public class BidConfigObj {
    private Integer adId;
    private Integer adType;
    private String posId;
    /**
     * These defaults apply when no setter runs: startEcpm 0, endEcpm 3000 and lowReq 1.
     */
    private Integer startEcpm = 0;
    private Integer endEcpm = 3000;
    private int lowReq = 1;
    private int queueCacheTime = -1;

    /**
     * Boxed, so it can be null; CoefTool checks for null before using it.
     */
    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public int getLowReq() {
        return lowReq;
    }

    public Integer getStartEcpm() {
        return startEcpm;
    }

    public void setStartEcpm(Integer startEcpm) {
        this.startEcpm = startEcpm;
    }

    public Integer getEndEcpm() {
        return endEcpm;
    }

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setQueueCacheTime(int queueCacheTime) {
        this.queueCacheTime = queueCacheTime;
    }

    public int getQueueCacheTime() {
        return queueCacheTime;
    }
}
