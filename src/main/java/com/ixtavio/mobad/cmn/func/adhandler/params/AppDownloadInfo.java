/*
 * Captures what an app download action needs from a MaterialData: URL, package name, checksum and
 * app name from its AppDownloadData, plus the business trace id and a caller callback that are
 * passed through unchanged.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.cmn.func.adhandler.AdHandler;
import com.ixtavio.mobad.core.data.model.data.AppDownloadData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class AppDownloadInfo implements ActionParams
{
    public final AdHandler.Callback callback;
    public final String url;
    public final String pkgName;
    public final String md5;
    public final String bizTraceId;
    public final String appName;
    
    public static AppDownloadInfo create(MaterialData materialData, AdHandler.Callback callback)
    {
        return new AppDownloadInfo(materialData.getAppDownloadData(), materialData.getBizTraceId(), callback);
    }
    
    /**
     * Download fields are kept only when the data exists and both URL and package name are
     * non-empty. Otherwise url, pkgName, md5 and appName all stay null, so isValid fails, while
     * callback and bizTraceId are kept either way.
     */
    public AppDownloadInfo(AppDownloadData appDownloadData, String bizTraceId, AdHandler.Callback callback)
    {
        String pkgName = null;
        this.callback = callback;
        
        if(appDownloadData != null && !TextUtils.isEmpty(appDownloadData.getUrl()) && !TextUtils.isEmpty(appDownloadData.getPkgName())){
            this.url = appDownloadData.getUrl();
            this.pkgName = appDownloadData.getPkgName();
            this.md5 = appDownloadData.getMd5();
            // The local pkgName carries the app name into the final appName field, which stays
            // null on the rejected branch.
            pkgName = appDownloadData.getAppName();
        }else{
            this.url = null;
            this.pkgName = null;
            this.md5 = null;
        }
        this.appName = pkgName;
        this.bizTraceId = bizTraceId;
    }
    
    @Override
    public int getType()
    {
        return 7;
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.pkgName);
    }
}
