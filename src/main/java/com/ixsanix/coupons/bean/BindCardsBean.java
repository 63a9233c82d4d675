package com.ixsanix.coupons.bean;

/**
 * Reply of binding a card: the points it added and the card picture.
 */
public class BindCardsBean {
    private String pice;
    private String pictureUrl;

    public String getPice() {
        return pice;
    }

    public void setPice(String pice) {
        this.pice = pice;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
