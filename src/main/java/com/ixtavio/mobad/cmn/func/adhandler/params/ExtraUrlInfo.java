/*
 * Pairs an ad item's origin and secret with the material's extra URL and trace id. Only the extra
 * URL decides validity, and getType reports 6.
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class ExtraUrlInfo implements ActionParams
{
    public final String origin;
    public final String secret;
    public final String extraUrl;
    public final String traceId;

    /**
     * Both arguments are dereferenced, so neither may be null; the getter values are stored
     * without any checks.
     */
    public static ExtraUrlInfo create(AdItemData adItemData, MaterialData materialData)
    {
        String origin = adItemData.getOrigin();
        String secret = adItemData.getSecret();
        String extraUrl = materialData.getExtraUrl();
        String traceId = materialData.getTraceId();
        return new ExtraUrlInfo(origin, secret, extraUrl, traceId);
    }

    public ExtraUrlInfo(String origin,String secret,String extraUrl,String traceId)
    {
        this.origin =origin;
        this.secret = secret;
        this.extraUrl=extraUrl;
        this.traceId=traceId;
    }

    @Override
    public int getType()
    {
        return 6;
    }

    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.extraUrl);
    }
}
