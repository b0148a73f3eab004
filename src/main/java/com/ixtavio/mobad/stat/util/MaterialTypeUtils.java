package com.ixtavio.mobad.stat.util;

import com.ixtavio.mobad.core.data.model.data.MaterialData;

public final class MaterialTypeUtils {
    private MaterialTypeUtils() {
    }

    /**
     * Reports of a material go to the event of its specification; without a material to the
     * general ad event.
     */
    public static String getEventId(MaterialData materialData) {
        return materialData == null ? "mob_ad" : "mob_ad_" + materialData.getSpecificationId();
    }
}
