/*
 * Builds a canvas call from the ad item's mini program app id and getWechatExtInfo value, together
 * with the fixed API name "nativeOpenAdCanvas", and reports type 19.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;

public class WechatCanvasInfo implements ActionParams
{
    public String appId = null;
    public String apiName = null;
    public String extInfo = null;
    
    public static WechatCanvasInfo create(AdItemData adItemData)
    {
        String miniProgramAppId = adItemData.getMiniProgramAppId();
        String wechatExtInfo = adItemData.getWechatExtInfo();
        return new WechatCanvasInfo(miniProgramAppId, "nativeOpenAdCanvas", wechatExtInfo);
    }
    
    public WechatCanvasInfo(String appId, String apiName, String extInfo)
    {
        this.appId = appId;
        this.apiName = apiName;
        this.extInfo = extInfo;
    }
    
    @Override
    public int getType()
    {
        return 19;
    }
    
    /**
     * All three must be non-empty; since create always supplies a non-empty apiName, validity
     * there depends on the app id and the ext info.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.apiName) && !TextUtils.isEmpty(this.extInfo);
    }
}
