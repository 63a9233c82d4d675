/*
 * Holds the user's id, nickname, phone, avatar, points balance and pay-password flag as plain
 * fields. AppModel keeps the current instance, so a change made to that instance is seen by every
 * reader of AppModel.getBean().
 */
package com.ixsanix.coupons.bean;

/**
 * The user returned by the login and user-details endpoints.
 */
public class UserInfoBean {
    private String id;
    private String nickname;
    private String phone;
    private String headImgUrl;
    /**
     * Points balance as numeric text.
     */
    private String integral;
    /**
     * 0 means no pay password is set.
     */
    private int isPayPwd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /**
     * The balance is text and must be parsed before any arithmetic; Integer.parseInt throws
     * NumberFormatException on a null or empty value.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Returns 0 when the key is absent, which reads the same as no pay password being set.
     */
    public int getIsPayPwd() {
        return isPayPwd;
    }

    public void setIsPayPwd(int isPayPwd) {
        this.isPayPwd = isPayPwd;
    }
}
