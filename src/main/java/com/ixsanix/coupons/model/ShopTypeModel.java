/*
 * Serializable record for one goods category: every field is a String with a plain getter and
 * setter, and no field is checked or derived.
 */
package com.ixsanix.coupons.model;

import java.io.Serializable;

public class ShopTypeModel implements Serializable {

    /**
     * id
     */
    private String id;
    private String cateUnicon;

    private String cateName;


    private String cateNum;

    /**
     * cateSort is text, so ordering categories by it with String comparison puts "10" before "9";
     * parse it to an int to sort numerically.
     */
    private String cateSort;

    /**
     * 商品个数
     */
    private String goodCounts;
    /**
     * 上下架
     */
    private String cateStatus;

    /**
     * cateIcon and cateUnicon are separate fields, each returned only by its own getter.
     */
    private String cateIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCateUnicon() {
        return cateUnicon;
    }

    public void setCateUnicon(String cateUnicon) {
        this.cateUnicon = cateUnicon;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateNum() {
        return cateNum;
    }

    public void setCateNum(String cateNum) {
        this.cateNum = cateNum;
    }

    public String getCateSort() {
        return cateSort;
    }

    public void setCateSort(String cateSort) {
        this.cateSort = cateSort;
    }

    /**
     * The count is a String too and null until set, so parse it with a null check before
     * arithmetic.
     */
    public String getGoodCounts() {
        return goodCounts;
    }

    public void setGoodCounts(String goodCounts) {
        this.goodCounts = goodCounts;
    }

    public String getCateStatus() {
        return cateStatus;
    }

    public void setCateStatus(String cateStatus) {
        this.cateStatus = cateStatus;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }
}
