/*
 * Looks up the deeplink of one product among an ad item's products.
 */
package com.ixtavio.mobad.product.util;

import android.text.TextUtils;

import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.ProductData;

public final class ProductUtils {
    private ProductUtils() {
    }

    /**
     * The deeplink of the item's product with that id, or "" when there is none.
     */
    public static String getProductDeeplink(AdItemData adItemData, String productId) {
        // A null item, a null product list or an empty id give an empty string rather than null.
        if (adItemData == null || adItemData.getProductDataList() == null || TextUtils.isEmpty(productId)) {
            return "";
        }
        for (ProductData product : adItemData.getProductDataList()) {
            // The first product whose id matches wins; null entries are skipped, and the match's
            // deeplink is returned even when it is null.
            if (product != null && productId.equals(product.getProductId())) {
                return product.getDeepLinkUrl();
            }
        }
        return "";
    }
}
