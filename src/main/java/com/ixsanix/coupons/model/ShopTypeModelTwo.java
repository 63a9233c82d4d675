/*
 * Plain bean describing a featured shop category: a display name, a remark, a background image, a
 * link and a code value. Every field is text and stays null until its setter runs, so readers must
 * allow for null.
 */
package com.ixsanix.coupons.model;

/**
 * One of the two featured categories on the shop page; coding is sent as "tag".
 */
public class ShopTypeModelTwo {
    private String name;
    private String remark;
    private String backgroundImg;
    private String url;
    private String coding;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    /**
     * The link, as text; nothing here checks that it is a valid address.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }
}
