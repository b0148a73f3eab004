package com.ixtavio.mobad.core.data.model.utils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.data.MaterialFileData;

public final class AdHelper {
    private AdHelper() {
    }

    /**
     * An ad item with its material, as the templates take it.
     */
    public static class AdItemHelperData {
        public AdItemData adItemData;
        public MaterialData materialData;
    }

    /**
     * The ad item, the material and the material's file that a show uses.
     */
    public static class AdHelperData extends AdItemHelperData {
        public MaterialFileData materialFileData;
    }
}
