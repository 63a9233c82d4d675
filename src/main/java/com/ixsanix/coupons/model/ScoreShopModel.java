/*
 * Plain bean for one goods item. Every value is held as text, including the price and the purchase
 * count, so callers must parse them before any arithmetic. The collection flag is a primitive
 * boolean that defaults to false.
 */
package com.ixsanix.coupons.model;

/**
 * One goods item of the search result.
 */
public class ScoreShopModel {
    private String goodsId;
    private String goodsName;
    private String originalImg;
    /**
     * Text, not a number; parse it before comparing or summing prices.
     */
    private String ptbPrice;
    private String numberPurchased;
    /**
     * true 收藏 false 未收藏
     */
    private boolean isCollection;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getPtbPrice() {
        return ptbPrice;
    }

    public void setPtbPrice(String ptbPrice) {
        this.ptbPrice = ptbPrice;
    }

    public String getNumberPurchased() {
        return numberPurchased;
    }

    public void setNumberPurchased(String numberPurchased) {
        this.numberPurchased = numberPurchased;
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * The accessors follow the bean convention for a boolean, so bean tools that work through
     * getters and setters see this as a property named collection.
     */
    public void setCollection(boolean collection) {
        isCollection = collection;
    }
}
