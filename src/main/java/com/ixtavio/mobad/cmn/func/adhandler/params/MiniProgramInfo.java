/*
 * Holds a mini program app id taken from the ad item, plus an id and path taken from the material.
 * It is valid only when the app id and program id are non-empty, the path may be empty, and it
 * reports type 8.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class MiniProgramInfo implements ActionParams
{
    public final String miniProgramId;
    public final String miniProgramPath;
    public final String miniProgramAppId;
    
    /**
     * Both arguments are dereferenced, so neither may be null.
     */
    public static MiniProgramInfo create(AdItemData adItemData, MaterialData materialData)
    {
        String miniProgramAppId = adItemData.getMiniProgramAppId();
        String miniProgramId = materialData.getMiniProgramId();
        return new MiniProgramInfo(miniProgramId, materialData.getMiniProgramPath(), miniProgramAppId);
    }
    
    /**
     * The public constructor lets callers pass values directly, without going through the ad item
     * and material getters.
     */
    public MiniProgramInfo(String miniProgramId, String miniProgramPath, String miniProgramAppId)
    {
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
        this.miniProgramAppId = miniProgramAppId;
    }
    
    @Override
    public int getType()
    {
        return 8;
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.miniProgramAppId) && !TextUtils.isEmpty(this.miniProgramId);
    }
}
