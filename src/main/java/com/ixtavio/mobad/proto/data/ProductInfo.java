/*
 * Holds one product of a commerce ad as the response carries it; the numeric fields are boxed, so
 * an absent value is null rather than 0.
 */
package com.ixtavio.mobad.proto.data;

import java.util.List;

/**
 * A product of a commerce ad, as the response carries it.
 */
public class ProductInfo {
    public Long sourceId;
    public String productId;
    public String productName;
    public String productDesc;
    public String brandName;
    public String bottomTitle;
    public MaterialType materialType;
    public String materialUrl;
    public List<String> materialUrls;
    public String videoMatUrl;
    public String videoImgUrl;
    public String deepLinkUrl;
    public Integer price;
    public Integer promotionPrice;
    public Double discountRate;
    public Integer salecount;
    public String category;
    public String subCategory;

    /**
     * Kind of the product's material; the constant names are used as they stand.
     */
    public enum MaterialType {
        NO_TYPE, SINPLE_IMAGE, VIDEO, MULTI_IMAGE
    }
}
