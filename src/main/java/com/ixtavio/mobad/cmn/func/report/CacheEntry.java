package com.ixtavio.mobad.cmn.func.report;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

/**
 * The ad that an app package was downloaded for.
 */
public class CacheEntry {
    public final AdItemData adItemData;
    public final MaterialData materialData;

    public CacheEntry(AdItemData adItemData, MaterialData materialData) {
        this.adItemData = adItemData;
        this.materialData = materialData;
    }
}
