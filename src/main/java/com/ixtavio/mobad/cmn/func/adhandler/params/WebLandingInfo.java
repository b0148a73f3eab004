/*
 * Carries what a web landing page needs: ad id, material id, target URL, two callbacks and an
 * extra parameter. create and createSurfing pick a class by the material's surfing type. The four
 * classes differ only in getType: plain page 3, surfing page 2, video 13, surfing video 12.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.callback.IWebShowCallback;
import com.ixtavio.mobad.core.data.model.callback.IWebVideoShowCallback;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class WebLandingInfo implements ActionParams
{
    public final String adId;
    public final String materialId;
    public final String targetUrl;
    /**
     * callback and videoCallback are non-final, so they can be replaced after construction; the
     * other fields cannot.
     */
    public IWebShowCallback callback;
    public IWebVideoShowCallback videoCallback;
    public final String extraParam;
    /**
     * The only constructor sets this final field to -1, and every subclass goes through it, so the
     * value here is always -1.
     */
    public final long playPosition;

    /**
     * Private, so instances come only from the factories or the nested subclasses; both data
     * arguments are dereferenced.
     */
    private WebLandingInfo(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
    {
        this.adId = adItemData.getAdId();
        this.materialId = materialData.getMaterialId();
        this.targetUrl = materialData.getTargetUrl();
        this.callback = callback;
        this.videoCallback = videoCallback;
        this.extraParam = extraParam;
        this.playPosition = -1L;
    }
    
    /**
     * A surfing type of 1 yields SurfingWebInfo (type 2); any other value yields a plain
     * WebLandingInfo (type 3).
     */
    public static WebLandingInfo create(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
    {
        if (materialData.getSurfingType() == 1)
        {
            return new SurfingWebInfo(adItemData, materialData, callback, videoCallback, extraParam);
        }
        return new WebLandingInfo(adItemData, materialData, callback, videoCallback, extraParam);
    }
    
    /**
     * Always returns a video variant: SurfingWebVideoInfo (12) when the surfing type is 1, and
     * WebVideoInfo (13) otherwise.
     */
    public static WebLandingInfo createSurfing(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
    {
        if (materialData.getSurfingType() == 1)
        {
            return new SurfingWebVideoInfo(adItemData, materialData, callback, videoCallback, extraParam);
        }
        return new WebVideoInfo(adItemData, materialData, callback, videoCallback, extraParam);
    }
    
    /**
     * Only the target URL is checked; either callback may be null.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.targetUrl);
    }
    
    @Override
    public int getType()
    {
        return 3;
    }
    
    public static class WebVideoInfo extends WebLandingInfo
    {
        public WebVideoInfo(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
        {
            super(adItemData, materialData, callback, videoCallback, extraParam);
        }
        
        @Override
        public int getType()
        {
            return 13;
        }
    }
    
    public static class SurfingWebVideoInfo extends WebLandingInfo
    {
        public SurfingWebVideoInfo(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
        {
            super(adItemData, materialData, callback, videoCallback, extraParam);
        }
        
        @Override
        public int getType()
        {
            return 12;
        }
    }
    
    public static class SurfingWebInfo extends WebLandingInfo
    {
        public SurfingWebInfo(AdItemData adItemData, MaterialData materialData, IWebShowCallback callback, IWebVideoShowCallback videoCallback, String extraParam)
        {
            super(adItemData, materialData, callback, videoCallback, extraParam);
        }
        
        @Override
        public int getType()
        {
            return 2;
        }
    }
}
