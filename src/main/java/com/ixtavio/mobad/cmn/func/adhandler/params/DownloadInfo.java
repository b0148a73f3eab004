/*
 * Holds a material's download URL and a directDownload flag that is true when its download style
 * equals 3.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class DownloadInfo implements ActionParams
{
    public final boolean directDownload;
    public final String downloadUrl;
    
    /**
     * Returns null instead of an instance when the URL is null or empty, so callers must check for
     * null before calling isValid.
     */
    public static DownloadInfo create(MaterialData materialData)
    {
        if (TextUtils.isEmpty(materialData.getDownloadUrl()))
        {
            return null;
        }
        return new DownloadInfo(materialData);
    }
    
    public DownloadInfo(MaterialData materialData)
    {
        this.directDownload = materialData.getDownloadStyle() == 3;
        this.downloadUrl = materialData.getDownloadUrl();
    }
    
    @Override
    public int getType()
    {
        return 1;
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.downloadUrl);
    }
}
