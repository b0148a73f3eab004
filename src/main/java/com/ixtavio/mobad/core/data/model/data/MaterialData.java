/*
 * Holds one material of an ad as public fields with getters that return them unchanged: where a
 * click leads (target, landing page, extra url, deeplink and token data), app download details,
 * tracking and trace ids, and a mini program id and path. Numeric fields stay 0 and object fields
 * null until something assigns them.
 */
package com.ixtavio.mobad.core.data.model.data;

/**
 * One material (creative) of an ad.
 */
public class MaterialData {
    public String materialId;
    /**
     * MaterialTypeUtils.getEventId appends this value to its event id, so a specification of 3
     * gives the event mob_ad_3.
     */
    public int specificationId;
    public String targetUrl;
    public String landingPageUrl;
    public int surfingType;
    public String extraUrl;
    public String dpToken;
    public String tokenInfo;
    public String bizTraceId;
    public String traceId;
    public String downloadUrl;
    public String downloadPkgName;
    public int downloadStyle;
    public String dlChannel;
    public String trackContent;
    public String trackReference;
    public String miniProgramId;
    public String miniProgramPath;
    /**
     * Null unless set; it bundles url, package name, md5 and app name in one object whose fields
     * cannot change.
     */
    public AppDownloadData appDownloadData;

    public String getMaterialId() {
        return materialId;
    }

    public int getSpecificationId() {
        return specificationId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public int getSurfingType() {
        return surfingType;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public String getDpToken() {
        return dpToken;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public String getBizTraceId() {
        return bizTraceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadPkgName() {
        return downloadPkgName;
    }

    public int getDownloadStyle() {
        return downloadStyle;
    }

    public String getDlChannel() {
        return dlChannel;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public String getTrackReference() {
        return trackReference;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public AppDownloadData getAppDownloadData() {
        return appDownloadData;
    }
}
