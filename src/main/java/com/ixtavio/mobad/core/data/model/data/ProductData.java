/*
 * Holds one product from a protobuf ProductInfo in a Parcelable form for the ad pipeline. The
 * proto constructor turns null proto fields into defaults: empty strings and zero numbers. It maps
 * the proto material-type enum onto the int constants below, giving -1 for any other value. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so any added
 * field must go into both at the same position. Getters and setters read and write the fields
 * directly, with no checks.
 */
package com.ixtavio.mobad.core.data.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.mobad.proto.data.ProductInfo;

import java.util.List;

/**
 * The class declares describeContents, writeToParcel and CREATOR for Parcelable; its uses of
 * BaseData and IData are not visible here.
 */
public class ProductData extends BaseData implements Parcelable ,IData{

    private static final String TAG = "ProductData";

    /**
     * Int values that getMaterialType stores for the proto material-type enum; -1 marks an
     * unrecognized value.
     */
    public static final int MATERIAL_NO_TYPE = 0;
    public static final int MATERIAL_SIMPLE_IMAGE = 1;
    public static final int MATERIAL_VIDEO = 2;
    public static final int MATERIAL_MULTI_IMAGE = 3;


    /**
     * 商品Id
     */
    private String productId;

    /**
     * Taken from the proto sourceId; 0 when the proto leaves it unset.
     */
    private long productSourceId;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 商品描述
     */
    private String productDesc;

    /**
     * 品牌名称
     */
    private String brandName;

    /**bottom title */
    private String bottomTitle;

    /**
     * Holds one of the MATERIAL_* constants or -1, as produced by getMaterialType.
     */
    private int materialType = 0;

    private String materialUrl;

    /**
     * Unlike the single-string fields, this list is not defaulted, so it stays null when the proto
     * list is null.
     */
    private List<String> materialUrls;

    private String videoMatUrl;

    private String videoImgUrl;

    /**
     * 跳转地址
     */
    private String deepLinkUrl;

    /**
     * 商品现价
     */
    private int price= 0;

    /**
     * 优惠价格
     */
    private int promotionPrice =0;

    /**
     * 优惠折扣比例
     */
    private double discountRate =0.0;

    /**
     * 近期成交量
     */
    private int salecount =0;

    /**
     * 一级类目名称
     */
    private String category;

    /**
     * 二级类目名称
     */
    private String subCategory;

    /**
     * Android uses this static field to rebuild ProductData objects and arrays from a Parcel
     * through the Parcel constructor.
     */
    public static final  Creator<ProductData> CREATOR = new Creator<ProductData>() {

        @Override
        public ProductData createFromParcel(Parcel source) {
            return new ProductData(source);
        }

        @Override
        public ProductData[] newArray(int size) {
            return new ProductData[size];
        }
    };

    /**
     * Checks the enum against each known constant with ==; null or any other value falls to the
     * else branch and gives -1. For example, VIDEO maps to 2.
     */
    private int getMaterialType(ProductInfo.MaterialType materialType){
        if(materialType == ProductInfo.MaterialType.NO_TYPE){
            return MATERIAL_NO_TYPE;
        } else if(materialType == ProductInfo.MaterialType.SINPLE_IMAGE) {
            return MATERIAL_SIMPLE_IMAGE;
        } else if(materialType == ProductInfo.MaterialType.VIDEO) {
            return MATERIAL_VIDEO;
        } else if(materialType == ProductInfo.MaterialType.MULTI_IMAGE) {
            return MATERIAL_MULTI_IMAGE;
        } else {
            return -1;
        }
    }

    /**
     * Each boxed or string proto field is null-checked. A missing price, for example, becomes 0
     * and a missing name becomes "". materialType goes through getMaterialType instead.
     */
    public ProductData(ProductInfo pbProduct){
        productSourceId = pbProduct.sourceId == null ? 0 : pbProduct.sourceId;
        productId = pbProduct.productId == null ? "" : pbProduct.productId;
        productName = pbProduct.productName == null ? "" : pbProduct.productName;
        productDesc = pbProduct.productDesc == null ? "" : pbProduct.productDesc;
        brandName = pbProduct.brandName == null ? "" : pbProduct.brandName;
        bottomTitle = pbProduct.bottomTitle == null ? "" : pbProduct.bottomTitle;
        materialType  = getMaterialType(pbProduct.materialType);
        materialUrl = pbProduct.materialUrl == null ? "" : pbProduct.materialUrl;
        // The proto's list reference is stored as is, with no null check and no defaulting.
        materialUrls = pbProduct.materialUrls;
        videoMatUrl = pbProduct.videoMatUrl == null ? "" : pbProduct.videoMatUrl;
        videoImgUrl = pbProduct.videoImgUrl == null ? "" : pbProduct.videoImgUrl;
        deepLinkUrl = pbProduct.deepLinkUrl == null ? "" : pbProduct.deepLinkUrl;
        price  = pbProduct.price == null ? 0 : pbProduct.price;
        promotionPrice  = pbProduct.promotionPrice == null ? 0 : pbProduct.promotionPrice;
        // A null discountRate gives the int 0, which widens to 0.0 in the double field.
        discountRate  = pbProduct.discountRate == null ? 0 : pbProduct.discountRate;
        salecount  = pbProduct.salecount == null ? 0 : pbProduct.salecount;
        category  = pbProduct.category == null ? "" : pbProduct.category;
        subCategory  = pbProduct.subCategory == null ? "" : pbProduct.subCategory;
    }

    public ProductData(){

    }


    /**
     * Reads in the same order that writeToParcel writes: long, five strings, int, string, list,
     * three strings, two ints, double, int, then two strings. Moving any one read shifts every
     * later field.
     */
    public ProductData(Parcel parcel){
        try{
            productSourceId = parcel.readLong();
            productId =  parcel.readString();
            productName = parcel.readString();
            productDesc = parcel.readString();
            brandName = parcel.readString();
            bottomTitle = parcel.readString();
            materialType = parcel.readInt();
            materialUrl = parcel.readString();
            // Returns null when writeToParcel wrote a null materialUrls list, so a null list
            // survives the round trip.
            materialUrls = parcel.createStringArrayList();
            videoMatUrl = parcel.readString();
            videoImgUrl = parcel.readString();
            deepLinkUrl = parcel.readString();
            price = parcel.readInt();
            promotionPrice = parcel.readInt();
            discountRate = parcel.readDouble();
            salecount = parcel.readInt();
            category = parcel.readString();
            subCategory = parcel.readString();
        }catch (Throwable e){
            LogUtils.error(TAG, "ProductData(Parcel) failed", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try{
            dest.writeLong(productSourceId);
            dest.writeString(productId);
            dest.writeString(productName);
            dest.writeString(productDesc);
            dest.writeString(brandName);
            dest.writeString(bottomTitle);
            dest.writeInt(materialType);
            dest.writeString(materialUrl);
            // writeStringList accepts a null list and records it as null, which
            // createStringArrayList then reads back as null.
            dest.writeStringList(materialUrls);
            dest.writeString(videoMatUrl);
            dest.writeString(videoImgUrl);
            dest.writeString(deepLinkUrl);
            dest.writeInt(price);
            dest.writeInt(promotionPrice);
            dest.writeDouble(discountRate);
            dest.writeInt(salecount);
            dest.writeString(category);
            dest.writeString(subCategory);
        }catch (Throwable e){
            LogUtils.error(TAG, "writeToParcel() failed", e);
        }
    }


    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategory() {
        return category;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public double getDiscountRate() {
        return discountRate;
    }


    /**
     * Returns a MATERIAL_* constant or -1, not the proto enum.
     */
    public int getMaterialType() {
        return materialType;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    /**
     * May be null when the source proto had no list, or when a null list was set or unparcelled.
     */
    public List<String> getMaterialUrls() {
        return materialUrls;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductSourceId() {
        return productSourceId;
    }

    public int getPromotionPrice() {
        return promotionPrice;
    }

    public int getSalecount() {
        return salecount;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getVideoMatUrl() {
        return videoMatUrl;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Stores the value without checking it against the MATERIAL_* constants.
     */
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    /**
     * The given list reference is stored directly.
     */
    public void setMaterialUrls(List<String> materialUrls) {
        this.materialUrls = materialUrls;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSourceId(long productSourceId) {
        this.productSourceId = productSourceId;
    }

    public void setPromotionPrice(int promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setSalecount(int salecount) {
        this.salecount = salecount;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.videoImgUrl = videoImgUrl;
    }

    public void setVideoMatUrl(String videoMatUrl) {
        this.videoMatUrl = videoMatUrl;
    }

    @Override
    public String toString() {
        // Builds a debug string of every field; productId is the one string printed without
        // quotes.
        return "ProductData{" +
                "productSourceId=" + productSourceId +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", brandName='" + brandName + '\'' +
                ", bottomTitle='" + bottomTitle + '\'' +
                ", materialType=" + materialType +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialUrls=" + materialUrls +
                ", videoMatUrl='" + videoMatUrl + '\'' +
                ", videoImgUrl='" + videoImgUrl + '\'' +
                ", deepLinkUrl='" + deepLinkUrl + '\'' +
                ", price=" + price +
                ", promotionPrice=" + promotionPrice +
                ", discountRate=" + discountRate +
                ", salecount=" + salecount +
                ", category='" + category + '\'' +
                ", subCategory='" + subCategory + '\'' +
                '}';
    }
}
