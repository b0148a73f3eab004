package com.ixtavio.mobad.core.data.model.data;

/**
 * An ad position: its ad type and id.
 */
public class PosData {
    public final int adType;
    public final String posId;

    public PosData(int adType, String posId) {
        this.adType = adType;
        this.posId = posId;
    }
}
