/*
 * A plain data holder for one banner: its image address and an integer type, each with a getter
 * and a setter.
 */
package com.ixsanix.coupons.bean;

/**
 * One banner image of the banner list.
 */
public class BannerBean {
    private String imgurl;
    private int type;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
