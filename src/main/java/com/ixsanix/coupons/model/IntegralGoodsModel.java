/*
 * Serializable holder for one goods item, with a plain getter and setter for every field and no
 * checks or derived values. It uses Java's default serialization with no declared
 * serialVersionUID, so the stream identifier is computed from the class shape, and adding,
 * removing or retyping a field makes reading earlier serialized copies fail with
 * InvalidClassException.
 */
package com.ixsanix.coupons.model;

import java.io.Serializable;

/**
 * Prices, counts, stock and freight are held as text and need parsing before any arithmetic.
 */
public class IntegralGoodsModel implements Serializable {

    /**
     * goodsId
     */
    private String goodsId;
    /**
     * 价格
     */
    private String ptbPrice;
    /**
     * 价格
     */
    private String marketPrice;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 商品描述
     */
    private String goodsContent;
    /**
     * 商品短描述
     */
    private String goodsIntro;
    /**
     * 商品图片
     */
    private String originalImg;

    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 是否上架
     */
    private int isOnSale;
    /**
     * Held as an int like isOnSale; no allowed values are checked, and both read 0 until set.
     */
    private int isReal;
    /**
     * 最后更新时间
     */
    private String lastUpdate;
    /**
     * 售卖数
     */
    private String numberPurchased;
    /**
     * 运费
     */
    private String freight;
    /**
     * 上架时间
     */
    private String onTime;
    /**
     * 拥有库存
     */
    private String remainCount;
    /**
     * 隶属分类
     */
    private String belongCategory;
    /**
     * true 收藏 false 未收藏
     */
    private boolean isCollection;

    /**
     * 商品来源
     */
    private String goodsSource;
    /**
     * Free-form strings, null until set, like the other String fields.
     */
    private String liveId;

    private String otherId;

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getBelongCategory() {
        return belongCategory;
    }

    public void setBelongCategory(String belongCategory) {
        this.belongCategory = belongCategory;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returned as stored; no default of "0" is supplied, so an unset freight is null.
     */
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
     * Bean naming for a boolean: isCollection() and setCollection() describe a property called
     * collection, not isCollection, which matters to any tool that maps by accessor names.
     */
    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    /**
     * Returns 0 if the value was never set, since int fields default to 0.
     */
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
     * Returns the text as received; for example "12.50" must go through Double.parseDouble or
     * BigDecimal before any sum, and a null or blank value would make that parse throw.
     */
    public String getPtbPrice() {
        return ptbPrice;
    }

    public void setPtbPrice(String ptbPrice) {
        this.ptbPrice = ptbPrice;
    }

    /**
     * Stock is text too, so a check such as remainCount greater than zero needs Integer.parseInt
     * first; "0" and "00" are equal as numbers but not as strings.
     */
    public String getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(String remainCount) {
        this.remainCount = remainCount;
    }

    public String getGoodsSource() {
        return goodsSource;
    }

    public void setGoodsSource(String goodsSource) {
        this.goodsSource = goodsSource;
    }
}
