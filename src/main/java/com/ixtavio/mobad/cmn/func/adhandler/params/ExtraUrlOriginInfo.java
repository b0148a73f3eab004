/*
 * Reads the same four values as ExtraUrlInfo (origin and secret from the ad item, extra URL and
 * trace id from the material), but it can only be built through create because the constructor is
 * private, and it reports type 14.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class ExtraUrlOriginInfo implements ActionParams
{
    public final String origin;
    public final String secret;
    public final String extraUrl;
    public final String traceId;
    
    public static ExtraUrlOriginInfo create(AdItemData adItemData, MaterialData materialData)
    {
        return new ExtraUrlOriginInfo(adItemData, materialData);
    }
    
    private ExtraUrlOriginInfo(AdItemData adItemData, MaterialData materialData)
    {
        this.origin = adItemData.getOrigin();
        this.secret = adItemData.getSecret();
        this.extraUrl = materialData.getExtraUrl();
        this.traceId = materialData.getTraceId();
    }
    
    @Override
    public int getType()
    {
        return 14;
    }
    
    /**
     * Valid when the extra URL is non-empty; origin, secret and trace id are not checked.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.extraUrl);
    }
}
