package com.ixtavio.mobad.cmn.func.adhandler;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;

/**
 * The clicked ad: its item, material and the trace id of the click.
 */
public interface AdDataSource {
    AdItemData getAdItemData();

    MaterialData getMaterialData();

    String getClickTraceId();
}
