/*
 * Plain holder for one goods item in a list, with getters and setters and no logic. Unlike
 * IntegralGoodsModel it does not implement Serializable, so it cannot be passed where a
 * Serializable is required, and the collection flag has two getters that return the same field.
 */
package com.ixsanix.coupons.model;

/**
 * Carries the same goods fields as IntegralGoodsModel except otherId.
 */
public class IntegralShopListModel {

    /**
     * All fields start null, 0 or false until a setter fills them.
     */
    private String goodsId;
    private String ptbPrice;
    private String marketPrice;
    private String numberPurchased;
    private String goodsName;
    private String goodsContent;
    private String goodsIntro;
    private String originalImg;
    private String freight;
    private String createTime;
    private String lastUpdate;

    private String remainCount;
    /**
     * isOnSale and isReal are ints, not flags; no range is checked for them.
     */
    private int isOnSale;
    private int isReal;
    /**
     * true 收藏 false 未收藏
     */
    private boolean isCollection;
    /**
     * goodsSource and liveId are free-form strings, null until set.
     */
    private String goodsSource;
    private String liveId;

    /**
     * Same value as getCollection() further down; both read isCollection, so changing one body
     * without the other makes callers disagree.
     */
    public boolean isCollection() {
        return isCollection;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getGoodsSource() {
        return goodsSource;
    }

    public void setGoodsSource(String goodsSource) {
        this.goodsSource = goodsSource;
    }

    public String getBelongCategory() {
        return belongCategory;
    }

    public void setBelongCategory(String belongCategory) {
        this.belongCategory = belongCategory;
    }

    /**
     * Fields declared between methods are still ordinary instance fields; placement has no effect
     * here since none has an initializer.
     */
    private String belongCategory;
    private String onTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsIntro() {
        return goodsIntro;
    }

    public void setGoodsIntro(String goodsIntro) {
        this.goodsIntro = goodsIntro;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Non-standard getter name for a boolean, kept alongside isCollection(); setCollection pairs
     * with either.
     */
    public boolean getCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public int getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(int isOnSale) {
        this.isOnSale = isOnSale;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getNumberPurchased() {
        return numberPurchased;
    }

    public void setNumberPurchased(String numberPurchased) {
        this.numberPurchased = numberPurchased;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    /**
     * Price text is returned unparsed, as in IntegralGoodsModel.
     */
    public String getPtbPrice() {
        return ptbPrice;
    }

    public void setPtbPrice(String ptbPrice) {
        this.ptbPrice = ptbPrice;
    }

    /**
     * remainCount is text; parse it before comparing stock, since "9" sorts after "10" as a
     * string.
     */
    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }
}
