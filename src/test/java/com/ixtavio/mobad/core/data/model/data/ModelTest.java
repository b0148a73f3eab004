/*
 * Checks that proto objects convert into the Parcelable model classes with the expected defaults,
 * and that the results survive a Parcel write and read. roundTrip writes a value, rewinds the
 * parcel and rebuilds the value through the class's CREATOR, the path a Parcelable takes when
 * Android passes it between components.
 */
package com.ixtavio.mobad.core.data.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtavio.mobad.proto.data.AdxInfo;
import com.ixtavio.mobad.proto.data.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void adxExtInfoComesFromProtoAndKeepsANullTypeThroughAParcel() {
        // A null proto list gives an empty list, not null. The ExtInfo's type is never set, and
        // the test expects it to read back as null after the round trip rather than as some
        // default.
        assertTrue(AdxAdExtInfoData.fromPbList(null).isEmpty());
        AdxInfo.ExtInfo ext = new AdxInfo.ExtInfo();
        ext.data = Collections.singletonList("a");
        AdxAdExtInfoData back = roundTrip(AdxAdExtInfoData.fromPbList(Collections.singletonList(ext)).get(0),
                AdxAdExtInfoData.CREATOR);
        assertNull(back.type);
        assertEquals(List.of("a"), back.data);
    }

    @Test
    public void productFromProtoFillsDefaultsAndSurvivesAParcel() {
        ProductInfo info = new ProductInfo();
        info.productId = "p1";
        info.price = 990;
        info.materialType = ProductInfo.MaterialType.VIDEO;
        // An unset productName becomes an empty string, VIDEO maps to MATERIAL_VIDEO and a null
        // materialType maps to -1. product was built before materialType was cleared, yet its
        // round trip still gives MATERIAL_VIDEO, so the type is fixed at construction.
        ProductData product = new ProductData(info);
        assertEquals("", product.getProductName());
        assertEquals(ProductData.MATERIAL_VIDEO, product.getMaterialType());
        info.materialType = null;
        assertEquals(-1, new ProductData(info).getMaterialType());
        ProductData back = roundTrip(product, ProductData.CREATOR);
        assertEquals("p1", back.getProductId());
        assertEquals(990, back.getPrice());
        assertEquals(ProductData.MATERIAL_VIDEO, back.getMaterialType());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the parcel position at the end of the data; rewinding to 0 lets
        // createFromParcel read from the start.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
