/*
 * Pairs the ad item and the material of a process event for AdReportDelegate.reportProcess; both
 * are public and may be null.
 */
package com.ixtavio.mobad.core.data.model.entity.data;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class AdProcessData {
    public AdItemData adItemData;
    public MaterialData materialData;

    public AdProcessData(AdItemData adItemData, MaterialData materialData) {
        this.adItemData = adItemData;
        this.materialData = materialData;
    }
}
