/*
 * Gathers tracking fields for a download from MaterialData plus a caller-supplied click trace id;
 * create also parses three query parameters and an atd flag out of the download URL.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.cmn.func.report.UrlParamUtils;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class DownloadTrackInfo implements ActionParams
{
    public final String pkgName;
    public final String dlChannel;
    public final String traceId;
    public final String trackContent;
    public final String trackReference;
    public final String clickTraceId;
    public final boolean atdEnabled;
    public final String tkExt;
    public final String style;
    public final String token;
    
    /**
     * With an empty download URL, tkExt, style and token stay null and atdEnabled keeps its
     * default of true.
     */
    public static DownloadTrackInfo create(MaterialData materialData, String clickTraceId)
    {
        String downloadUrl = materialData.getDownloadUrl();
        String style = null;
        String tkExt = null;
        String token = null;
        boolean atdEnabled = true;
        if(!TextUtils.isEmpty(downloadUrl)){
            // A plain substring test: "...?x=1&atd=false" gives false, while "...?atd=0" leaves it
            // true.
            atdEnabled = !downloadUrl.contains("atd=false");
            // Each value is read by query parameter name; for "...?style=2&token=t1", style is
            // "2", token is "t1", and tk_ext is not present in that URL.
            tkExt = UrlParamUtils.getUrlParam(downloadUrl, "tk_ext");
            style = UrlParamUtils.getUrlParam(downloadUrl, "style");
            token = UrlParamUtils.getUrlParam(downloadUrl, "token");
        }

        return new DownloadTrackInfo(materialData.getDownloadPkgName(), materialData.getDlChannel(), materialData.getTraceId(), materialData.getTrackContent(), materialData.getTrackReference(), clickTraceId, atdEnabled,tkExt,style,token);
    }
    
    public DownloadTrackInfo(String pkgName, String dlChannel, String traceId, String trackContent, String trackReference, String clickTraceId, boolean atdEnabled, String tkExt, String style, String token)
    {
        this.pkgName = pkgName;
        this.dlChannel = dlChannel;
        this.traceId = traceId;
        this.trackContent = trackContent;
        this.trackReference = trackReference;
        this.clickTraceId = clickTraceId;
        this.atdEnabled = atdEnabled;
        this.tkExt = tkExt;
        this.style = style;
        this.token = token;
    }
    
    /**
     * Returns 1, the same code as DownloadInfo.
     */
    @Override
    public int getType()
    {
        return 1;
    }
    
    /**
     * Only the package name is checked; every other field may be null.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.pkgName);
    }
    
}
