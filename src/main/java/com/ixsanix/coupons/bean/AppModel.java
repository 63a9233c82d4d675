package com.ixsanix.coupons.bean;

/**
 * Holds the logged-in user in memory; getBean() is null until a login or user-info reply sets it.
 */
public class AppModel {
    private static AppModel instance;
    private UserInfoBean bean;

    public static synchronized AppModel getInstance() {
        if (instance == null) {
            instance = new AppModel();
        }
        return instance;
    }

    public UserInfoBean getBean() {
        return bean;
    }

    public void setBean(UserInfoBean bean) {
        this.bean = bean;
    }
}
