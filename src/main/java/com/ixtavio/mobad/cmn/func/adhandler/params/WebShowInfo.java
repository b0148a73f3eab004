/*
 * Captures the ad id, material id, landing page URL and callback for showing a web page. It is
 * built only through create because the constructor is private, it is valid when the landing URL
 * is non-empty, and it reports type 15.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.callback.IWebShowCallback;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class WebShowInfo implements ActionParams
{
    public final String adId;
    public final String materialId;
    public final String landingPageUrl;
    public final IWebShowCallback callback;
    
    /**
     * Reads the material's landing page URL rather than the target URL that WebLandingInfo uses;
     * both data arguments must be non-null.
     */
    private WebShowInfo(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback){
        this.adId = adItemData.getAdId();
        this.materialId = materialData.getMaterialId();
        this.landingPageUrl = materialData.getLandingPageUrl();
        this.callback = callback;
    }
    
    public static WebShowInfo create(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback)
    {
        return new WebShowInfo(adItemData, materialData, callback);
    }
    
    @Override
    public int getType()
    {
        return 15;
    }
    
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.landingPageUrl);
    }
}
