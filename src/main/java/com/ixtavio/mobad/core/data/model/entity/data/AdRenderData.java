/*
 * Collects what reportRender receives about a render: the position and request ids, ret and
 * rsCode, and the ad item and material.
 */
package com.ixtavio.mobad.core.data.model.entity.data;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.utils.AdHelper;

/**
 * Result of a render: ret and rsCode say how it went.
 */
public class AdRenderData {
    public String posId;
    public String reqId;
    public String ret;
    /**
     * rsCode has no setter, so it is assigned through the public field.
     */
    public String rsCode;
    public AdItemData adItemData;
    public MaterialData materialData;

    public void setAdHelperData(AdHelper.AdHelperData adHelperData) {
        // A null helper clears both the ad item and the material instead of leaving their earlier
        // values.
        this.adItemData = adHelperData != null ? adHelperData.adItemData : null;
        this.materialData = adHelperData != null ? adHelperData.materialData : null;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
