/*
 * Pairs the ad item and the material of an exposure for AdReportDelegate.reportExpose; both are
 * public and may be null.
 */
package com.ixtavio.mobad.core.data.model.entity.data;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

public class AdExposeData {
    public AdItemData adItemData;
    public MaterialData materialData;

    public AdExposeData(AdItemData adItemData, MaterialData materialData) {
        this.adItemData = adItemData;
        this.materialData = materialData;
    }
}
